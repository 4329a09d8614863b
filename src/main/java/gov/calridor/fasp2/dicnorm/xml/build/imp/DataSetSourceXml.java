/*
 * Binds the shared AbstractCreateXml export to TABLE_DSSOURCE, writing rows whose normversion
 * matches to NORM_DSSOURCE.XML under BEAN_DSSOURCE.
 */
package gov.calridor.fasp2.dicnorm.xml.build.imp;

import gov.calridor.fasp2.dicnorm.xml.build.AbstractCreateXml;
import gov.calridor.fasp2.dicnorm.xml.build.ICreateXml;

public class DataSetSourceXml extends AbstractCreateXml implements ICreateXml {

	public String getFileName() {
		return NORM_DSSOURCE;
	}

	public String getSpringBean() {
		return BEAN_DSSOURCE;
	}

	public String getTableName() {
		return TABLE_DSSOURCE;
	}

}
