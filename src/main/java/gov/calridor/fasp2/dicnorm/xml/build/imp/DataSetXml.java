/*
 * Binds the shared AbstractCreateXml export to TABLE_DS, writing rows whose normversion matches to
 * NORM_DS.XML under BEAN_DS.
 */
package gov.calridor.fasp2.dicnorm.xml.build.imp;

import gov.calridor.fasp2.dicnorm.xml.build.AbstractCreateXml;
import gov.calridor.fasp2.dicnorm.xml.build.ICreateXml;

public class DataSetXml extends AbstractCreateXml implements ICreateXml {


	public String getFileName() {
		return NORM_DS;
	}

	public String getSpringBean() {
		return BEAN_DS;
	}

	public String getTableName() {
		return TABLE_DS;
	}

}
