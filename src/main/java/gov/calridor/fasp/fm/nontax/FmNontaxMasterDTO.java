/*
 * Carries one non-tax master statement's paydate, billnum, detailnum, area, bank, sumamt, doamt
 * and undoamt through plain getters and setters. It has no logic or validation and inherits
 * everything else from CommonDTO.
 */
package gov.calridor.fasp.fm.nontax;

import gov.calridor.framework.dto.CommonDTO;

import java.math.BigDecimal;

/**
 * FmNontaxMasterDTO(非税主对账单)
 *
 */
public class FmNontaxMasterDTO extends CommonDTO {
	/**
	 * The fixed serialVersionUID keeps serialized instances readable across builds as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = -998607615729547979L;
	private String paydate;
	/**
	 * billnum, detailnum and bank are primitive ints, so an unset value reads as 0 and cannot be
	 * told apart from a real zero.
	 */
	private int billnum;
	private int detailnum;
	private String area;
	private int bank;
	/**
	 * The three BigDecimal amounts stay null until set, so callers summing or comparing them must
	 * handle null.
	 */
	private BigDecimal sumamt;
	private BigDecimal doamt;
	private BigDecimal undoamt;
	
	/**
	 * @return area
	 */
	public String getArea() {
		return area;
	}
	
	/**
	 * @param area
	 */
	public void setArea(String area) {
		this.area = area;
	}
	
	/**
	 * @return bank
	 */
	public int getBank() {
		return bank;
	}
	
	/**
	 * @param bank
	 */
	public void setBank(int bank) {
		this.bank = bank;
	}
	
	/**
	 * @return billnum
	 */
	public int getBillnum() {
		return billnum;
	}
	
	/**
	 * @param billnum
	 */
	public void setBillnum(int billnum) {
		this.billnum = billnum;
	}
	
	/**
	 * @return detailnum
	 */
	public int getDetailnum() {
		return detailnum;
	}
	
	/**
	 * @param detailnum
	 */
	public void setDetailnum(int detailnum) {
		this.detailnum = detailnum;
	}
	
	/**
	 * @return doamt
	 */
	public BigDecimal getDoamt() {
		return doamt;
	}
	
	/**
	 * @param doamt
	 */
	public void setDoamt(BigDecimal doamt) {
		this.doamt = doamt;
	}
	
	/**
	 * @return paydate
	 */
	public String getPaydate() {
		return paydate;
	}
	
	/**
	 * @param paydate
	 */
	public void setPaydate(String paydate) {
		this.paydate = paydate;
	}
	
	/**
	 * @return sumamt
	 */
	public BigDecimal getSumamt() {
		return sumamt;
	}
	
	/**
	 * @param sumamt
	 */
	public void setSumamt(BigDecimal sumamt) {
		this.sumamt = sumamt;
	}
	
	/**
	 * @return undoamt
	 */
	public BigDecimal getUndoamt() {
		return undoamt;
	}
	
	/**
	 * @param undoamt
	 */
	public void setUndoamt(BigDecimal undoamt) {
		this.undoamt = undoamt;
	}
	
}
