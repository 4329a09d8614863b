/*
 * Declares the voucher-side accessors: amount, from/to and debit/credit ctrl ids and accounts,
 * rule ids, and workflow and type codes, all of which GLCommonDTO implements over its map. Most
 * are strings; amt and isNoctrl are BigDecimal and frozenAble is a boolean.
 */
package gov.calridor.fasp2.gl.dto;

import gov.calridor.fasp2.fw.dto.fasp.IFaspDTO;

import java.math.BigDecimal;

public interface IVoucherDTO extends IFaspDTO {
	
	/**
	 * GLCommonDTO never returns null here: an absent value reads as zero, and values of other
	 * types are converted through their string form.
	 */
	public abstract BigDecimal getAmt();
	public abstract void setAmt(BigDecimal amt);
	
	public abstract String getToCtrlID();
	public abstract void setToCtrlID(String toCtrlID);
	
	public abstract String getFromCtrlID() ;
	public abstract void setFromCtrlID(String fromCtrlID);
	
	public abstract String getDebitAccount();
	public abstract void setDebitAccount(String debitAccount);
	
	public abstract String getCreditAccount() ;
	public abstract void setCreditAccount(String creditAccount);
	
	public abstract String getWfStatus();
	public abstract void setWfStatus(String wfStatus);
	
	public abstract String getVchTypeID();
	public abstract void setVchTypeID(String vchTypeID);
	
	/**
	 * Boolean view of a flag that GLCommonDTO keeps as the string "1" or "0"; reading an unset
	 * flag stores "0".
	 */
	public abstract boolean isFrozenAble();
	public abstract void setFrozenAble(boolean frozenAble);
	
	public abstract String getBCTypeID() ;
	public abstract void setBCTypeID(String cTypeID);
	
	public abstract String getDebitCtrlid() ;
	public abstract void setDebitCtrlid(String debitCtrlid) ;

	public abstract String getCreditCtrlid() ;
	public abstract void setCreditCtrlid(String creditCtrlid) ;
	
	public abstract String getRuleGuid();
	public abstract void setRuleGuid(String ruleGuid);
	
	public abstract String getAcctsystype();
	public abstract void setAcctsystype(String acctsystype);
	
	public abstract String getMainGuid();
	public abstract void setMainGuid(String mainGuid);
	
	public abstract BigDecimal getIsNoctrl();
	public abstract void setIsNoctrl(BigDecimal isNoctrl);
	
	public abstract String getFromRuleId();
	public abstract void setFromRuleId(String fromRuleId);

	public abstract String getToRuleId() ;
	public abstract void setToRuleId(String toRuleId);

}
