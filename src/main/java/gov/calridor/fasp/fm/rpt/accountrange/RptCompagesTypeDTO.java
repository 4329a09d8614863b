/*
 * Carries only a rule code and its description as two Strings, the same pair held by
 * coacompagesrule and coacompagesrulespec in RptCoaCompagesRuleDTO, with plain accessors.
 */
package gov.calridor.fasp.fm.rpt.accountrange;

import gov.calridor.framework.dto.CommonDTO;

public class RptCompagesTypeDTO extends CommonDTO {

	private static final long serialVersionUID = 3735679824884931636L;

	
	private String coacompagesrule;
	private String coacompagesrulespec;
	
	public String getCoacompagesrule() {
		return coacompagesrule;
	}
	public void setCoacompagesrule(String coacompagesrule) {
		this.coacompagesrule = coacompagesrule;
	}
	public String getCoacompagesrulespec() {
		return coacompagesrulespec;
	}
	public void setCoacompagesrulespec(String coacompagesrulespec) {
		this.coacompagesrulespec = coacompagesrulespec;
	}
	
}
