/*
 * Plain bean for detail-ledger query conditions, with no checks or logic. It holds the system type
 * id, start and end term, the isunacct flag, rule and value strings and a condition string.
 */
package gov.calridor.fasp.fm.rpt.rptdetailquery;

/**
 * <p>
 * Title:明细账查询条件
 * </p>
 */


public class AcctDetailCaseDTO {
	private int acctsystypeid;
	public int getAcctsystypeid() {
		return acctsystypeid;
	}

	public void setAcctsystypeid(int acctsystypeid) {
		this.acctsystypeid = acctsystypeid;
	}

	/**
	 * The int fields default to 0 when unset, and the String fields default to null.
	 */
	private int startterm;
	private int endterm;
	private int isunacct;
	private String acctrule;
	private String acctvaules;
	/**
	 * The name matches the wheresub key of the map that AccountRuleDAO.getWherSub returns.
	 */
	private String wheresub;

	public String getAcctrule() {
		return acctrule;
	}

	public void setAcctrule(String acctrule) {
		this.acctrule = acctrule;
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
