/*
 * Holds one voucher entry line: voucher id, account set, sequence, debit and credit amounts,
 * account id, remark and debit-credit flag, all set through plain setters. cloneVoucherSub returns
 * a copy made by the superclass clone, or null if cloning is refused.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 凭证子表后台封装类
 * 
 */
public class VoucherSubDTO extends CommonDTO implements Serializable{

	private static final long serialVersionUID = -86682958525040051L;
	//凭证id
	private int vchid;
	//帐套主键
	private int acctsystype; 
	//凭证序列
	private int acctseq; 
	//借方金额
	private BigDecimal debitamt;
	//贷方金额
	private BigDecimal creditamt; 
	//科目id
	private int acctid;
	//摘要
	private String remark; 
	//借贷标记
	private int dcflag;

	public BigDecimal getCreditamt() {
		return creditamt;
	}

	public void setCreditamt(BigDecimal creditamt) {
		this.creditamt = creditamt;
	}

	public int getDcflag() {
		return dcflag;
	}

	public void setDcflag(int dcflag) {
		this.dcflag = dcflag;
	}

	/**
	 * debitamt, creditamt and dcflag are set independently; this class does not check that they
	 * agree.
	 */
	public BigDecimal getDebitamt() {
		return debitamt;
	}

	public void setDebitamt(BigDecimal debitamt) {
		this.debitamt = debitamt;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getAcctid() {
		return acctid;
	}

	public void setAcctid(int acctid) {
		this.acctid = acctid;
	}

	public int getVchid() {
		return vchid;
	}

	public void setVchid(int vchid) {
		this.vchid = vchid;
	}

	public int getAcctseq() {
		return acctseq;
	}

	public void setAcctseq(int acctseq) {
		this.acctseq = acctseq;
	}

	public int getAcctsystype() {
		return acctsystype;
	}

	public void setAcctsystype(int acctsystype) {
		this.acctsystype = acctsystype;
	}
	
	/**
	 * Casts the result of super.clone; if CloneNotSupportedException is thrown the trace is
	 * printed and null is returned, so callers must check for null before using the copy.
	 */
	public VoucherSubDTO cloneVoucherSub(){
		VoucherSubDTO cVoucherSub = null;
		try {
			cVoucherSub = (VoucherSubDTO)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return cVoucherSub;
	}

}
