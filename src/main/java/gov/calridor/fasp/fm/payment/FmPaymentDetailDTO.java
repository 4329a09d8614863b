/*
 * Bean for one detail line of a payment. It holds its own record id and recid, the owning
 * paymentid, an expense-function id and name, a year and month as strings, and a BigDecimal
 * amount. The class holds values only and does no computing.
 */
package gov.calridor.fasp.fm.payment;

import gov.calridor.framework.dto.CommonDTO;

import java.math.BigDecimal;

public class FmPaymentDetailDTO extends CommonDTO {
    /**
	 * generated serialVersionUID
	 */
	private static final long serialVersionUID = -2614406105884465087L;
	private int  recordid ;
    /**
     * Links the line to its header through FmPaymentDTO's paymentid; this class does not check
     * that the link is consistent.
     */
    private int  paymentid;
    private int  expfuncid;
    private String expfuncname;
    /**
     * Year and month are Strings, so values such as "2" and "02" are stored as given and not
     * normalised.
     */
    private String  year;
    private String month;
	/**
	 * BigDecimal keeps an exact decimal amount; it stays null until set, so sums over lines must
	 * handle a missing amount.
	 */
	private BigDecimal amt;
	private int recid;

	public int getRecid() {
		return recid;
	}

	public void setRecid(int recid) {
		this.recid = recid;
	}

	public int getRecordid() {
		return recordid;
	}

	public void setRecordid(int recordid) {
		this.recordid = recordid;
	}

	public int getPaymentid() {
		return paymentid;
	}

	public void setPaymentid(int paymentid) {
		this.paymentid = paymentid;
	}

	public int getExpfuncid() {
		return expfuncid;
	}

	public void setExpfuncid(int expfuncid) {
		this.expfuncid = expfuncid;
	}

	public String getExpfuncname() {
		return expfuncname;
	}

	public void setExpfuncname(String expfuncname) {
		this.expfuncname = expfuncname;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getMonth() {
		return month;
	}

	/**
	 * The parameter spelled moth is stored into month unchanged.
	 */
	public void setMonth(String moth) {
		this.month = moth;
	}

	public BigDecimal getAmt() {
		return amt;
	}

	public void setAmt(BigDecimal amt) {
		this.amt = amt;
	}
}
