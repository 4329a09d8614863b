package gov.calridor.fasp.rule.bigcashrule.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * A big-cash rule: the scope rule a voucher must match, and the SQL of that scope once matched.
 */
public class BigCashRuleDTO extends CommonDTO {

	private static final long serialVersionUID = 1L;

	private int id;

	private int scopeid;

	private String scopesql;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getScopeid() {
		return scopeid;
	}

	public void setScopeid(int scopeid) {
		this.scopeid = scopeid;
	}

	public String getScopesql() {
		return scopesql;
	}

	public void setScopesql(String scopesql) {
		this.scopesql = scopesql;
	}
}
