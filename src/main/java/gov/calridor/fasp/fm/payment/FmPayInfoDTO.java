/*
 * Holds one running payment total for a voucher entry, keyed by recid: the entry amount, the
 * amount paid so far and the amount still unpaid. savePayInfo in FmPaymentBO creates, updates and
 * saves it.
 */
package gov.calridor.fasp.fm.payment;

import gov.calridor.framework.dto.CommonDTO;

import java.math.BigDecimal;

public class FmPayInfoDTO extends CommonDTO{
    private static final long serialVersionUID = 1L;
    
    private int recid;
    private BigDecimal payedamt;
    private BigDecimal amt;
    /**
     * savePayInfo sets this to amt minus payedamt and lowers it on each later payment, which may
     * not exceed it.
     */
    private BigDecimal	unpayamt		;
    
    
    
    public BigDecimal getAmt() {
		return amt;
	}
	public void setAmt(BigDecimal amt) {
		this.amt = amt;
	}
	public BigDecimal getPayedamt() {
        return payedamt;
    }
    public void setPayedamt(BigDecimal payedamt) {
        this.payedamt = payedamt;
    }
    public int getRecid() {
        return recid;
    }
    public void setRecid(int recid) {
        this.recid = recid;
    }
	public BigDecimal getUnpayamt() {
		return unpayamt;
	}
	public void setUnpayamt(BigDecimal unpayamt) {
		this.unpayamt = unpayamt;
	}
    
}
