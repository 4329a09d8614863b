/*
 * Declares the accessors for a ledger row, all typed as String, including amt, which GLLedgerDTO
 * builds as text from Integer, BigDecimal or String values.
 */
package gov.calridor.fasp2.gl.dto;

import gov.calridor.fasp2.fw.dto.fasp.IFaspDTO;

public interface IGLLedgerDTO extends IFaspDTO {
	public abstract String getGuid();
	public abstract void setGuid(String guid);
	
	public abstract String getBooksid();
	public abstract void setBooksid(String booksid);
	
	public abstract String getVchid();
	public abstract void setVchid(String vchid);
	
	public abstract String getAccount();
	public abstract void setAccount(String account);
	
	public abstract String getDc();
	public abstract void setDc(String dc);
	
	public abstract String getBgtprogram() ;
	public abstract void setBgtprogram(String bgtprogram) ;
	
	/**
	 * amt is a String here, unlike the BigDecimal amt of the record and voucher contracts, so a
	 * caller must parse it to get a number.
	 */
	public abstract String getAmt();
	public abstract void setAmt(String amt);
	
	public abstract String getBillguid();
	public abstract void setBillguid(String billguid);
	
	public abstract String getCtrlid();
	public abstract void setCtrlid(String ctrlid);
	
	public abstract String getWriteoff();
	public abstract void setWriteoff(String writeoff);
}
