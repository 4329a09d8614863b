/*
 * Carries one account's balance figures: the start and end balances plus debit and credit totals
 * for the term and for the year. Each figure is a BigDecimal with a plain getter and setter, and
 * none depends on another.
 */
package gov.calridor.fasp.fm.coaflexibility.dto;

import gov.calridor.fasp.gl.service.dto.BaseDTO;

import java.math.BigDecimal;

/**
 * Description: The AccountBal contains account balance data.
 */

public class AccountBalDTO extends BaseDTO {
	/**
	 * The default serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A single zero instance is shared by every field of every object; BigDecimal is immutable, so
	 * a change to one figure cannot alter another.
	 */
	private static final BigDecimal BIG_DECIMAL_ZERO = new BigDecimal(0.0);

	/**
	 * Each figure starts at zero rather than null, so a figure that was never set reads as 0.
	 */
	private BigDecimal startBal = BIG_DECIMAL_ZERO;
	private BigDecimal endBal = BIG_DECIMAL_ZERO;
	private BigDecimal termdebit = BIG_DECIMAL_ZERO;
	private BigDecimal yearcredit = BIG_DECIMAL_ZERO;
	private BigDecimal termcredit = BIG_DECIMAL_ZERO;
	private BigDecimal yeardebit = BIG_DECIMAL_ZERO;

	public BigDecimal getEndBal() {
		return endBal;
	}

	/**
	 * 
	 * @param termendBal
	 */
	public void setEndBal(BigDecimal termendBal) {
		// The value is stored as given with no null check, so passing null replaces the zero
		// default.
		this.endBal = termendBal;
	}

	public BigDecimal getTermcredit() {
		return termcredit;
	}

	/**
	 * 
	 * @param termexpense
	 */
	public void setTermcredit(BigDecimal termexpense) {
		this.termcredit = termexpense;
	}

	public BigDecimal getTermdebit() {
		return termdebit;
	}

	/**
	 * 
	 * @param termincome
	 */
	public void setTermdebit(BigDecimal termincome) {
		this.termdebit = termincome;
	}

	public BigDecimal getStartBal() {
		return startBal;
	}

	/**
	 * 
	 * @param termstartbal
	 */
	public void setStartBal(BigDecimal termstartbal) {
		this.startBal = termstartbal;
	}

	public BigDecimal getYeardebit() {
		return yeardebit;
	}

	/**
	 * 
	 * @param yearexpense
	 */
	public void setYeardebit(BigDecimal yearexpense) {
		this.yeardebit = yearexpense;
	}

	public BigDecimal getYearcredit() {
		return yearcredit;
	}

	/**
	 * 
	 * @param yearincome
	 */
	public void setYearcredit(BigDecimal yearincome) {
		this.yearcredit = yearincome;
	}
}
