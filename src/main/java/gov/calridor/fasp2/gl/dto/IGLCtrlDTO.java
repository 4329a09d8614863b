/*
 * Declares the typed account, frozen-amount and balance-style accessors that GLCommonDTO
 * implements, each stored under its own map key.
 */
package gov.calridor.fasp2.gl.dto;

import gov.calridor.fasp2.fw.dto.fasp.IFaspDTO;

import java.math.BigDecimal;

public interface IGLCtrlDTO extends IFaspDTO {
	
	public abstract String getAccount();
	public abstract void setAccount(String account);
	
	public abstract BigDecimal getFrozenAmt();
	public abstract void setFrozenAmt(BigDecimal frozenAmt);
	
	public abstract BigDecimal getDamt() ;
	public abstract void setDamt(BigDecimal damt);
	
	public abstract BigDecimal getCamt();
	public abstract void setCamt(BigDecimal camt);
	
	public abstract BigDecimal getCurbal() ;
	public abstract void setCurbal(BigDecimal curbal);
	
	public abstract BigDecimal getOccupyamt();
	public abstract void setOccupyamt(BigDecimal occupyamt);
	
	/**
	 * dc is a BigDecimal here, while the ledger and record contracts type dc as a String, so
	 * values cannot pass between them unconverted.
	 */
	public abstract BigDecimal getDc();
	public abstract void setDc(BigDecimal dc);

	
}
