/*
 * Declares the accessors for a record row, mostly String but with a BigDecimal amt, plus ruleid
 * and acctsystype that the ledger contract lacks; GLRecordDTO implements each by a plain cast from
 * its map.
 */
package gov.calridor.fasp2.gl.dto;

import gov.calridor.fasp2.fw.dto.fasp.IFaspDTO;

import java.math.BigDecimal;

public interface IGLRecordDTO extends IFaspDTO  {	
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

	/**
	 * BigDecimal, unlike the String amt of the ledger contract; GLRecordDTO returns the stored
	 * value cast as it is, so an unset amt stays null.
	 */
	public abstract BigDecimal getAmt() ;
	public abstract void setAmt(BigDecimal amt);

	public abstract String getBillguid();
	public abstract void setBillguid(String billguid);

	public abstract String getCtrlid();
	public abstract void setCtrlid(String ctrlid);

	public abstract String getWriteoff() ;
	public abstract void setWriteoff(String writeoff) ;
	
	public abstract String getRuleid();
	public abstract void setRuleid(String ruleid);
	
	public abstract String getAcctsystype();
	public abstract void setAcctsystype(String acctsystype);
	
		
}
