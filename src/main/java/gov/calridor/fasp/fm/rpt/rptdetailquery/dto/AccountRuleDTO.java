/*
 * Carries one account-rule row for an account-system type: its key, the account it belongs to, a
 * display flag, and the rule codes, names, code formats and account code as strings. It holds data
 * only. No accessor checks or converts a value, so on a fresh object the strings are null and the
 * ints are 0.
 */
package gov.calridor.fasp.fm.rpt.rptdetailquery.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 科目规则
 *
 */

public class AccountRuleDTO extends CommonDTO {
	/**
	 * Fixed version id for serialized forms; changing it makes earlier serialized instances
	 * unreadable wherever CommonDTO makes this class serializable.
	 */
	private static final long serialVersionUID = 2211566752231759706L;
	/**
	 * 主键
	 */
	private int acctruleid ;
	
	/**
	 * The getter reads the acctid field declared further down; field order in the class does not
	 * matter to Java.
	 */
	public int getAcctid() {
		return acctid;
	}

	public void setAcctid(int acctid) {
		this.acctid = acctid;
	}
	/**
	 * 账套类型ID
	 */
	private int acctsystypeid ;
	/**
	 * 科目ID
	 */
	private int acctid ;
	/**
	 * 是否显示,1表示显示,0表示不显示
	 */
	private int isdisplay ;
	/**
	 * 规则编码
	 */
	private String rulecodes ;
	/**
	 * 规则名称
	 */
	private String rulenames ;
	/**
	 * 规则编码格式
	 */
	private String rulecodefmts;
	/**
	 * 会计科目编码
	 */
	private String acctcode ;
	
	
	public int getAcctruleid() {
		return acctruleid;
	}

	public void setAcctruleid(int acctruleid) {
		this.acctruleid = acctruleid;
	}

	public int getAcctsystypeid() {
		return acctsystypeid;
	}

	public void setAcctsystypeid(int acctsystypeid) {
		this.acctsystypeid = acctsystypeid;
	}

	public int getIsdisplay() {
		return isdisplay;
	}

	public void setIsdisplay(int isdisplay) {
		this.isdisplay = isdisplay;
	}

	public String getRulecodes() {
		return rulecodes;
	}

	public void setRulecodes(String rulecodes) {
		this.rulecodes = rulecodes;
	}

	public String getRulenames() {
		return rulenames;
	}

	public void setRulenames(String rulenames) {
		this.rulenames = rulenames;
	}

	public String getRulecodefmts() {
		return rulecodefmts;
	}

	public void setRulecodefmts(String rulecodefmts) {
		this.rulecodefmts = rulecodefmts;
	}

	public String getAcctcode() {
		return acctcode;
	}

	public void setAcctcode(String acctcode) {
		this.acctcode = acctcode;
	}

}
