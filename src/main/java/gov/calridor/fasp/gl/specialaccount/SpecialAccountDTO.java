/*
 * Carries one special account result: the payment bank account id, its ledger end balance and its
 * amount on the way, filled by the service and DAO queries.
 */
package gov.calridor.fasp.gl.specialaccount;

import gov.calridor.framework.dto.CommonDTO;

import java.math.BigDecimal;

public class SpecialAccountDTO extends CommonDTO {
	
	private static final long serialVersionUID = 7408565130445326544L;

	private int paymentbankaccount;
	
	/**
	 * null when no end balance row matched.
	 */
	private BigDecimal balance;
	
	/**
	 * Signed sum, positive or negative, of the records posted to the setting accounts.
	 */
	private BigDecimal amountOnWay;

	public BigDecimal getAmountOnWay() {
		return amountOnWay;
	}

	public void setAmountOnWay(BigDecimal amountOnWay) {
		this.amountOnWay = amountOnWay;
	}

	public BigDecimal getBalance() {
		return balance;
	}

	public void setBalance(BigDecimal balance) {
		this.balance = balance;
	}


	public int getPaymentbankaccount() {
		return paymentbankaccount;
	}

	public void setPaymentbankaccount(int paymentbankaccount) {
		this.paymentbankaccount = paymentbankaccount;
	}


}
