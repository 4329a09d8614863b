/*
 * Plain bean holding one chart-of-accounts row; FmCoaAccountDAO.findData names it in HQL, so it
 * serves as the Hibernate entity whose fields are filled through these setters.
 */
package gov.calridor.fasp.fm.fmtool.coaaccount.dto;

/**
 * 会计科目相关信息的DTO
 */
public class CoaAccountDTO {

	private int coaaccountid;
	private int account;
	private int dc;
	private String coacompagesrule;
	private String coacomorder;
	/**
	 * Account system type id, the only field findData filters on, so every row it returns carries
	 * the requested value here.
	 */
	private int acctsystypeid;
	
	
	public int getAccount() {
		return account;
	}
	public void setAccount(int account) {
		this.account = account;
	}
	public int getAcctsystypeid() {
		return acctsystypeid;
	}
	public void setAcctsystypeid(int acctsystypeid) {
		this.acctsystypeid = acctsystypeid;
	}
	public int getCoaaccountid() {
		return coaaccountid;
	}
	public void setCoaaccountid(int coaaccountid) {
		this.coaaccountid = coaaccountid;
	}
	public String getCoacomorder() {
		return coacomorder;
	}
	public void setCoacomorder(String coacomorder) {
		this.coacomorder = coacomorder;
	}
	public String getCoacompagesrule() {
		return coacompagesrule;
	}
	public void setCoacompagesrule(String coacompagesrule) {
		this.coacompagesrule = coacompagesrule;
	}

	public int getDc() {
		return dc;
	}
	public void setDc(int dc) {
		this.dc = dc;
	}
	
	
	
	
}
