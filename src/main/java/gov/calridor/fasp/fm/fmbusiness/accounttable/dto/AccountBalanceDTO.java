/*
 * Carries one account balance row for a reporting period between layers. It holds identifiers for
 * the account and its system, and the posting year, month and day as text. It also holds six
 * BigDecimal amounts: opening balance, period debits and credits, year-to-date debits and credits,
 * and closing balance. Every member is a plain field with a getter and setter, and all arithmetic
 * on the amounts is left to callers.
 */
package gov.calridor.fasp.fm.fmbusiness.accounttable.dto;

import gov.calridor.fasp.gl.service.dto.GLBaseDTO;

import java.math.BigDecimal;

public class AccountBalanceDTO extends GLBaseDTO {

	/**
	 * Fixed serialization version id; changing it makes instances serialized with the old value
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 4637171428127683897L;

	/**
	 * The long, short and int fields start at 0 when never set, so a value of 0 cannot tell an
	 * unset field from a real zero.
	 */
	private long frowid;             //行id
	private short flag;              //标志
	private long accountno;          //会计科目ID
	private String accountcode;      //会计科目编码
	private String accountname;      //科目名字
	private int acctterm;            //期间
	private long coano;              //会计体系ID
	private String fyear;            //账套年
	private String fmonth;           //账套月
	private String fday;             //账套日
	private String dc;         //借贷方向
	private String digest;           //摘要
	/**
	 * The BigDecimal amounts start as null, so callers must set each one before adding or
	 * subtracting with it, or a NullPointerException follows.
	 */
	private BigDecimal startbal;     //期初金额
	private BigDecimal termdebit;    //本期借方发生
	private BigDecimal termcredit;   //本期贷方发生
	private BigDecimal accdebit;     //本年累计借方发生
	private BigDecimal acccredit;    //本年累计贷方发生
	private BigDecimal endbal;       //期末金额
	/**
	 * Getters return the stored value and setters store the argument as given, with no null check
	 * or scale adjustment.
	 */
	public BigDecimal getAcccredit() {
		return acccredit;
	}
	public void setAcccredit(BigDecimal acccredit) {
		this.acccredit = acccredit;
	}
	public BigDecimal getAccdebit() {
		return accdebit;
	}
	public void setAccdebit(BigDecimal accdebit) {
		this.accdebit = accdebit;
	}
	public String getAccountcode() {
		return accountcode;
	}
	public void setAccountcode(String accountcode) {
		this.accountcode = accountcode;
	}
	public String getAccountname() {
		return accountname;
	}
	public void setAccountname(String accountname) {
		this.accountname = accountname;
	}
	public long getAccountno() {
		return accountno;
	}
	public void setAccountno(long accountno) {
		this.accountno = accountno;
	}
	public int getAcctterm() {
		return acctterm;
	}
	public void setAcctterm(int acctterm) {
		this.acctterm = acctterm;
	}
	public long getCoano() {
		return coano;
	}
	public void setCoano(long coano) {
		this.coano = coano;
	}
	public String getDc() {
		return dc;
	}
	public void setDc(String dc) {
		this.dc = dc;
	}
	public String getDigest() {
		return digest;
	}
	public void setDigest(String digest) {
		this.digest = digest;
	}
	public BigDecimal getEndbal() {
		return endbal;
	}
	public void setEndbal(BigDecimal endbal) {
		this.endbal = endbal;
	}
	public String getFday() {
		return fday;
	}
	public void setFday(String fday) {
		this.fday = fday;
	}
	public short getFlag() {
		return flag;
	}
	public void setFlag(short flag) {
		this.flag = flag;
	}
	public String getFmonth() {
		return fmonth;
	}
	public void setFmonth(String fmonth) {
		this.fmonth = fmonth;
	}
	public long getFrowid() {
		return frowid;
	}
	public void setFrowid(long frowid) {
		this.frowid = frowid;
	}
	public String getFyear() {
		return fyear;
	}
	public void setFyear(String fyear) {
		this.fyear = fyear;
	}
	public BigDecimal getStartbal() {
		return startbal;
	}
	public void setStartbal(BigDecimal startbal) {
		this.startbal = startbal;
	}
	public BigDecimal getTermcredit() {
		return termcredit;
	}
	public void setTermcredit(BigDecimal termcredit) {
		this.termcredit = termcredit;
	}
	public BigDecimal getTermdebit() {
		return termdebit;
	}
	public void setTermdebit(BigDecimal termdebit) {
		this.termdebit = termdebit;
	}
	

	
}
