/*
 * Carries one journal detail line for an account ledger view. It holds the voucher and entry ids,
 * account code and name, period and posting date parts, and debit and credit amounts with a
 * direction flag. It also holds running balances, review details and an auxiliary accounting item
 * with its amount. It has no behaviour of its own; each field has a plain getter and setter that
 * callers use to fill and read it.
 */
package gov.calridor.fasp.fm.fmbusiness.accounttable.dto;

import gov.calridor.fasp.gl.service.dto.GLBaseDTO;

import java.math.BigDecimal;
import java.sql.Date;

public class AccountDetailDTO extends GLBaseDTO{

	/**
	 * Fixed serialization version id; changing it breaks deserializing instances written with the
	 * old value.
	 */
	private static final long serialVersionUID = 8865490266664592309L;
	
	private long frowid;              //行id
	private short flag;  //标志
	/**
	 * jnlseqno names the entry line, while the voucher that holds it is kept separately in jnlno
	 * further down.
	 */
	private long jnlseqno;//凭证分录ID
	private String acctcode;//会计科目编码
	private String acctname;//科目名字
	private int acctterm;//期间
	private long coano;//会计体系ID
	private String fyear;//帐套年
	private String fmonth;//账套月
	private String fday;//账套日
	private String voucher;//凭证号
	private String digest;//摘要
	private BigDecimal debit;//借方发生额
	private BigDecimal credit;//贷方发生额
	private String dc;//借贷标志
	/**
	 * balance is a BigDecimal, but bal and curbal are doubles and so follow binary floating-point
	 * rounding: 0.1 + 0.2 gives 0.30000000000000004. Do not compare them exactly with balance.
	 */
	private BigDecimal balance;//余额（元）
	private int status;//状态
	private double bal;//科目余额
	private double curbal;//当前余额
	private String checker;//复核人
	/**
	 * checktime is a java.sql.Date, the subclass of java.util.Date that JDBC uses for date
	 * columns.
	 */
	private Date checktime;//复核时间
	private long jnlno;//凭证ID
	private String dltype;//辅助类型
	private long dlelementitem;//辅助核算项目
	/**
	 * dlfamt, debit, credit and balance start as null until set, while the numeric primitives
	 * start at 0.
	 */
	private BigDecimal dlfamt;//核算辅助金额
	/**
	 * Accessors store and return values as given, with no null checks or conversion.
	 */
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
	public int getAcctterm() {
		return acctterm;
	}
	public void setAcctterm(int acctterm) {
		this.acctterm = acctterm;
	}
	public double getBal() {
		return bal;
	}
	public void setBal(double bal) {
		this.bal = bal;
	}
	public BigDecimal getBalance() {
		return balance;
	}
	public void setBalance(BigDecimal balance) {
		this.balance = balance;
	}
	public String getChecker() {
		return checker;
	}
	public void setChecker(String checker) {
		this.checker = checker;
	}
	public Date getChecktime() {
		return checktime;
	}
	public void setChecktime(Date checktime) {
		this.checktime = checktime;
	}
	public long getCoano() {
		return coano;
	}
	public void setCoano(long coano) {
		this.coano = coano;
	}
	public BigDecimal getCredit() {
		return credit;
	}
	public void setCredit(BigDecimal credit) {
		this.credit = credit;
	}
	public double getCurbal() {
		return curbal;
	}
	public void setCurbal(double curbal) {
		this.curbal = curbal;
	}
	public String getDc() {
		return dc;
	}
	public void setDc(String dc) {
		this.dc = dc;
	}
	public BigDecimal getDebit() {
		return debit;
	}
	public void setDebit(BigDecimal debit) {
		this.debit = debit;
	}
	public String getDigest() {
		return digest;
	}
	public void setDigest(String digest) {
		this.digest = digest;
	}
	public long getDlelementitem() {
		return dlelementitem;
	}
	public void setDlelementitem(long dlelementitem) {
		this.dlelementitem = dlelementitem;
	}
	public BigDecimal getDlfamt() {
		return dlfamt;
	}
	public void setDlfamt(BigDecimal dlfamt) {
		this.dlfamt = dlfamt;
	}
	public String getDltype() {
		return dltype;
	}
	public void setDltype(String dltype) {
		this.dltype = dltype;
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
	public long getJnlno() {
		return jnlno;
	}
	public void setJnlno(long jnlno) {
		this.jnlno = jnlno;
	}
	public long getJnlseqno() {
		return jnlseqno;
	}
	public void setJnlseqno(long jnlseqno) {
		this.jnlseqno = jnlseqno;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getVoucher() {
		return voucher;
	}
	public void setVoucher(String voucher) {
		this.voucher = voucher;
	}
	

}
