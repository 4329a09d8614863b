/*
 * Holds summary figures for a voucher view: the account-set object, the earningTotal and
 * defrayTotal amounts as BigDecimal, and an int status. The totals are only stored, not computed
 * here, and stay null until set.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto;

import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 凭证信息统计区等数据
 */
public class VoucherBalanceDTO extends CommonDTO implements Serializable {
	
	private static final long serialVersionUID = -8636688030572362160L;
	//帐套
	private FmAccountSystemTypeDTO accountsystemtype;
	//收入合计
	private BigDecimal earningTotal;
	//支出合计
	private BigDecimal defrayTotal;
	//状态
	private int strStatus;
	
	public BigDecimal getDefrayTotal() {
		return defrayTotal;
	}
	public void setDefrayTotal(BigDecimal defrayTotal) {
		this.defrayTotal = defrayTotal;
	}
	public BigDecimal getEarningTotal() {
		return earningTotal;
	}
	public void setEarningTotal(BigDecimal earningTotal) {
		this.earningTotal = earningTotal;
	}
	public int getStrStatus() {
		return strStatus;
	}
	public void setStrStatus(int strStatus) {
		this.strStatus = strStatus;
	}
	/**
	 * Returns the stored reference itself, so changes made through the returned object are seen by
	 * this DTO too.
	 */
	public FmAccountSystemTypeDTO getAccountsystemtype() {
		return accountsystemtype;
	}
	public void setAccountsystemtype(FmAccountSystemTypeDTO accountsystemtype) {
		this.accountsystemtype = accountsystemtype;
	}
}
