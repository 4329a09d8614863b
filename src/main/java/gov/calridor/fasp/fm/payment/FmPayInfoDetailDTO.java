/*
 * Records a single payment against a voucher entry. savePayInfo in FmPaymentBO saves one after
 * each update of the matching FmPayInfoDTO total, copying the amount and bank accounts from the
 * payment record and stamping the print time and user.
 */
package gov.calridor.fasp.fm.payment;

import gov.calridor.framework.dto.CommonDTO;

import java.math.BigDecimal;
import java.util.Date;

public class FmPayInfoDetailDTO extends CommonDTO{
	private static final long serialVersionUID = 1L;
	/**
	 * savePayInfo never sets this, so rows built there carry the default 0.
	 */
	private int rid;
    /**
     * Links the payment to the same entry id that keys the FmPayInfoDTO total.
     */
    private int recid;
    /**
     * The amount of this one payment, not the running total kept in FmPayInfoDTO.
     */
    private BigDecimal payamt;
    private Date printdate;
    /**
     * savePayInfo fills this from the current user's getUserclsid(); as an Integer, unlike the int
     * fields, it can hold null.
     */
    private Integer printuser;
    private int inpaybankaccount;
    private int outpaybankaccount;
    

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
    public Date getPrintdate() {
        return printdate;
    }
    public void setPrintdate(Date printdate) {
        this.printdate = printdate;
    }
    public Integer getPrintuser() {
        return printuser;
    }
    public void setPrintuser(Integer printuser) {
        this.printuser = printuser;
    }
    public int getRecid() {
        return recid;
    }
    public void setRecid(int recid) {
        this.recid = recid;
    }
    public int getRid() {
        return rid;
    }
    public void setRid(int rid) {
        this.rid = rid;
    }
    
}
