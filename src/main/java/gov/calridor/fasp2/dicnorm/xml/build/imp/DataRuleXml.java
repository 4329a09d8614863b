/*
 * Binds the shared AbstractCreateXml export to TABLE_RULE, writing rows whose normversion matches
 * to NORM_RULE.XML under BEAN_RULE.
 */
package gov.calridor.fasp2.dicnorm.xml.build.imp;

import gov.calridor.fasp2.dicnorm.xml.build.AbstractCreateXml;
import gov.calridor.fasp2.dicnorm.xml.build.ICreateXml;

public class DataRuleXml extends AbstractCreateXml implements ICreateXml{

	public String getFileName() {
		return NORM_RULE;
	}

	public String getSpringBean() {
		return BEAN_RULE;
	}

	public String getTableName() {
		return TABLE_RULE;
	}

}
