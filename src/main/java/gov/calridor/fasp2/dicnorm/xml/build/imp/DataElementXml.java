/*
 * Binds the shared AbstractCreateXml export to TABLE_DE, writing rows whose normversion matches to
 * NORM_DE.XML under BEAN_DE.
 */
package gov.calridor.fasp2.dicnorm.xml.build.imp;

import gov.calridor.fasp2.dicnorm.xml.build.AbstractCreateXml;
import gov.calridor.fasp2.dicnorm.xml.build.ICreateXml;

public class DataElementXml extends AbstractCreateXml implements ICreateXml {


	public String getFileName() {
		return NORM_DE;
	}

	public String getSpringBean() {
		return BEAN_DE;
	}

	public String getTableName() {
		return TABLE_DE;
	}
}
