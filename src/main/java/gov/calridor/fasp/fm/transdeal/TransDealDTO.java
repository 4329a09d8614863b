/*
 * Holds one row of TransDealDAO's query: account system type, account id, code and name, period, a
 * direction value and the amount. The DAO fills every field except transdealid.
 */
package gov.calridor.fasp.fm.transdeal;

import gov.calridor.framework.dto.CommonDTO;

import java.math.BigDecimal;

public class TransDealDTO extends CommonDTO{

	private static final long serialVersionUID = -8847622271986705795L;
	/**
	 * Not set by TransDealDAO, so it stays 0 for rows it builds.
	 */
	private int transdealid;
	private int acctsystypeid;
	/**
	 * The period read from ACCTTERM, one less than the term the query was called with.
	 */
	private int term;
	private int acctid;
	private String acctcode;//科目代码
	private String acctname;//科目名称
	/**
	 * Set to -1 for every row the DAO's query returns.
	 */
	private int dc;
	/**
	 * Read with getBigDecimal, so the decimal scale from the database is kept.
	 */
	private BigDecimal amt;
	
	public String getAcctcode() {
		return acctcode;
	}

	public void setAcctcode(String acctcode) {
		this.acctcode = acctcode;
	}

	public String getAcctname() {
		return acctname;
	}

	public void setAcctname(String acctname) {
		this.acctname = acctname;
	}
	
	public int getAcctsystypeid() {
		return acctsystypeid;
	}

	public void setAcctsystypeid(int acctsystypeid) {
		this.acctsystypeid = acctsystypeid;
	}

	public BigDecimal getAmt() {
		return amt;
	}

	public void setAmt(BigDecimal amt) {
		this.amt = amt;
	}

	

	public int getDc() {
		return dc;
	}

	public void setDc(int dc) {
		this.dc = dc;
	}

	public int getTerm() {
		return term;
	}

	public void setTerm(int term) {
		this.term = term;
	}

	public int getTransdealid() {
		return transdealid;
	}

	public void setTransdealid(int transdealid) {
		this.transdealid = transdealid;
	}

	public int getAcctid() {
		return acctid;
	}

	public void setAcctid(int acctid) {
		this.acctid = acctid;
	}
	
}
