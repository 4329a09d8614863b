/*
 * Binds the shared AbstractCreateXml export to TABLE_DSVIEWLOGIC, writing rows whose normversion
 * matches to NORM_DSVIEWLOGIC.XML under BEAN_DSVIEWLOGIC.
 */
package gov.calridor.fasp2.dicnorm.xml.build.imp;

import gov.calridor.fasp2.dicnorm.xml.build.AbstractCreateXml;
import gov.calridor.fasp2.dicnorm.xml.build.ICreateXml;

public class DataSetViewLogicXml extends AbstractCreateXml implements ICreateXml {

	public String getFileName() {
		return NORM_DSVIEWLOGIC;
	}

	public String getSpringBean() {
		return BEAN_DSVIEWLOGIC;
	}

	public String getTableName() {
		return TABLE_DSVIEWLOGIC;
	}

}
