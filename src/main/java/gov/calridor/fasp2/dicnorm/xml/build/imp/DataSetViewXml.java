/*
 * Binds the shared AbstractCreateXml export to TABLE_DSVIEW, writing rows whose normversion
 * matches to NORM_DSVIEW.XML under BEAN_DSVIEW.
 */
package gov.calridor.fasp2.dicnorm.xml.build.imp;

import gov.calridor.fasp2.dicnorm.xml.build.AbstractCreateXml;
import gov.calridor.fasp2.dicnorm.xml.build.ICreateXml;

public class DataSetViewXml extends AbstractCreateXml implements ICreateXml {

	public String getFileName() {
		return NORM_DSVIEW;
	}

	public String getSpringBean() {
		return BEAN_DSVIEW;
	}

	public String getTableName() {
		return TABLE_DSVIEW;
	}

}
