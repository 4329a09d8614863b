/*
 * Holds one account rule row. AccountRuleDAO loads these with HQL by acctsystypeid and saves them
 * back one at a time through Hibernate update. The getters tagged hibernate.property mark the
 * mapped fields.
 */
package gov.calridor.fasp.fm.rpt.rptdetailquery;

import gov.calridor.framework.dto.CommonDTO;

/**
 * <p>
 * Title:用于处理账户规则信息查询，修改，操作
 * </p>
 */


public class AccountRuleDTO extends CommonDTO{

	/**
	 * Serialization version id; changing it stops instances serialized under the old id from being
	 * read back.
	 */
	private static final long serialVersionUID = 2211566752231759706L;
	
	/**
	 * acctruleid, acctsystypeid, acctid and isdisplay are primitive ints, so an unset value reads
	 * as 0, never null.
	 */
	private int acctruleid;
	private int acctsystypeid;
	private int acctid;
	private int isdisplay;
	/**
	 * The four String fields get no format checks here and are stored and returned as given.
	 */
	private String rulecodes;
	private String rulenames;
	private String rulecodefmts;
	private String acctcode;
	
	
	
	


	public int getAcctid() {
		return acctid;
	}



	public void setAcctid(int acctid) {
		this.acctid = acctid;
	}


	/**
	 * @hibernate.property
	 */
	public int getAcctruleid() {
		return acctruleid;
	}



	public void setAcctruleid(int acctruleid) {
		this.acctruleid = acctruleid;
	}


	/**
	 * @hibernate.property
	 */
	public int getAcctsystypeid() {
		return acctsystypeid;
	}



	public void setAcctsystypeid(int acctsystypeid) {
		this.acctsystypeid = acctsystypeid;
	}

	/**
	 * @hibernate.property
	 */
	public int getIsdisplay() {
		return isdisplay;
	}



	public void setIsdisplay(int isdisplay) {
		this.isdisplay = isdisplay;
	}

	/**
	 * @hibernate.property
	 */
	public String getRulecodes() {
		return rulecodes;
	}



	public void setRulecodes(String rulecodes) {
		this.rulecodes = rulecodes;
	}


	/**
	 * @hibernate.property
	 */
	public String getRulenames() {
		return rulenames;
	}



	public void setRulenames(String rulenames) {
		this.rulenames = rulenames;
	}


	/**
	 * @hibernate.property
	 */
	public String getRulecodefmts() {
		return rulecodefmts;
	}



	public void setRulecodefmts(String rulecodefmts) {
		this.rulecodefmts = rulecodefmts;
	}


	/**
	 * @hibernate.property
	 */
	public String getAcctcode() {
		return acctcode;
	}



	public void setAcctcode(String acctcode) {
		this.acctcode = acctcode;
	}
	
	
	
}
