/*
 * Binds the shared AbstractCreateXml export to TABLE_COLUMN, writing rows whose normversion
 * matches to NORM_COLUMN.XML under BEAN_COLUMN.
 */
package gov.calridor.fasp2.dicnorm.xml.build.imp;

import gov.calridor.fasp2.dicnorm.xml.build.AbstractCreateXml;
import gov.calridor.fasp2.dicnorm.xml.build.ICreateXml;

public class DataColumnXml extends AbstractCreateXml implements ICreateXml {

	public String getFileName() {
		return NORM_COLUMN;
	}

	public String getSpringBean() {
		return BEAN_COLUMN;
	}

	public String getTableName() {
		return TABLE_COLUMN;
	}

}
