/*
 * Bean for a payable record. It holds the amount due, the amount paid and the amount unpaid, the
 * incoming and outgoing bank account ids, a further amount and a recid. All three amounts are set
 * independently, and nothing here derives unpayamt from the others.
 */
package gov.calridor.fasp.fm.payment;

import gov.calridor.framework.dto.CommonDTO;

import java.math.BigDecimal;

public class FmPaymentRecordDTO  extends CommonDTO{
    /**
	 * version id
	 */
	private static final long serialVersionUID = 1L;

    private BigDecimal payamt;// 应付款金额
    private BigDecimal payedamt;// 已付款金额
    /**
     * Not computed as payamt minus payedamt here; whoever fills the record must keep the three
     * consistent if they need to agree.
     */
    private BigDecimal unpayamt;// 未付款金额
    private int inpaybankaccount;//  入款银行账户
    private int outpaybankaccount;//  出款银行账户
    /**
     * The no-arg constructor leaves every BigDecimal null and every int 0.
     */
    public FmPaymentRecordDTO() {
        super();
    }
    
	/**
	 * Declared after the constructor but still a normal instance field; it is separate from
	 * payamt, payedamt and unpayamt.
	 */
	private BigDecimal amt;
	private int recid;

    public int getInpaybankaccount() {
		return inpaybankaccount;
	}

	public void setInpaybankaccount(int inpaybankaccount) {
		this.inpaybankaccount = inpaybankaccount;
	}

	public int getOutpaybankaccount() {
		return outpaybankaccount;
	}

	public void setOutpaybankaccount(int outpaybankaccount) {
		this.outpaybankaccount = outpaybankaccount;
	}

	public BigDecimal getPayamt() {
		return payamt;
	}

	public void setPayamt(BigDecimal payamt) {
		this.payamt = payamt;
	}

	public BigDecimal getPayedamt() {
		return payedamt;
	}

	public void setPayedamt(BigDecimal payedamt) {
		this.payedamt = payedamt;
	}

	public BigDecimal getUnpayamt() {
		return unpayamt;
	}

	public void setUnpayamt(BigDecimal unpayamt) {
		this.unpayamt = unpayamt;
	}

	public BigDecimal getAmt() {
		return amt;
	}

	public void setAmt(BigDecimal amt) {
		this.amt = amt;
	}

	public int getRecid() {
		return recid;
	}

	public void setRecid(int recid) {
		this.recid = recid;
	}
   
}
