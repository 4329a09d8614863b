/*
 * Holds the criteria of one account detail query: account-system type, start and end term, the
 * isunacct flag, and the chosen rule, values and comparison operator as plain strings. Unlike the
 * filter DTO, it is not serializable, and its accessors store values unchanged.
 */
package gov.calridor.fasp.fm.rpt.rptdetailquery.dto;

/**
 * 会计报表明细案例
 *
 */

public class AcctDetailCaseDTO {
	/**
	 * 账套类型ID
	 */
	private int acctsystypeid ;
	
	/**
	 * 起始期
	 */
	private int startterm ;
	/**
	 * 结束期
	 */
	private int endterm ;
	/**
	 * 是否完整的科目
	 */
	private int isunacct ;
	/**
	 * 选择的科目规则
	 */
	private String acctrule ;
	/**
	 * 选择的科目值
	 */
	private String acctvaules ;
	/**
	 * 比较运算符
	 */
	private String wheresub ;
	public String getAcctrule() {
		return acctrule;
	}
	public void setAcctrule(String acctrule) {
		this.acctrule = acctrule;
	}
	public int getAcctsystypeid() {
		return acctsystypeid;
	}
	public void setAcctsystypeid(int acctsystypeid) {
		this.acctsystypeid = acctsystypeid;
	}
	public String getAcctvaules() {
		return acctvaules;
	}
	public void setAcctvaules(String acctvaules) {
		this.acctvaules = acctvaules;
	}
	public int getEndterm() {
		return endterm;
	}
	public void setEndterm(int endterm) {
		this.endterm = endterm;
	}
	public int getIsunacct() {
		return isunacct;
	}
	public void setIsunacct(int isunacct) {
		this.isunacct = isunacct;
	}
	/**
	 * startterm and endterm are independent ints. Nothing here checks that start is not after end,
	 * or that either is positive.
	 */
	public int getStartterm() {
		return startterm;
	}
	public void setStartterm(int startterm) {
		this.startterm = startterm;
	}
	public String getWheresub() {
		return wheresub;
	}
	public void setWheresub(String wheresub) {
		this.wheresub = wheresub;
	}
	
	
	
	
}
