/*
 * Implements the combined voucher and control contract as a map: every getter reads and every
 * setter writes one entry of the map inherited from FaspDTO, keyed by the lowercase string
 * constants declared here. The map constructor wraps an existing row without setting fields one by
 * one. Most getters cast the stored value, so a value of another type, for example one copied in
 * from a map, throws ClassCastException; getAmt and isFrozenAble normalise instead.
 */
package gov.calridor.fasp2.gl.dto.impl;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.gl.dto.IGLCommonDTO;

import java.math.BigDecimal;
import java.util.Map;

public class GLCommonDTO
    extends FaspDTO
    implements IGLCommonDTO {
    private static final long serialVersionUID = 1L;
    /**
     * Map keys, held as instance fields rather than static; entries are read and written only by
     * these exact strings, so renaming one leaves data stored under the old key unread.
     */
    public final String AMT = "amt";
    public final String ACCOUNT = "account";
    public final String ENDBAR = "endbar";
    public final String FROZENAMT = "frozenamt";
    public final String TOCTRLID = "toctrlid";
    public final String FROMCTRLID = "fromctrlid";
    public final String DEBITACCOUNT = "debitaccount";
    public final String CREDITACCOUNT = "creditaccount";
    public final String WFSTATUS = "wfstatus";
    public final String VCHTYPEID = "vchtypeid";
    public final String FROZENABLE = "frozenable";
    public final String BCTYPEID = "bctypeid";
    public final String DEBITCTRLID = "debitctrlid";
    public final String CREDITCTRLID = "creditctrlid";
    public final String RULEGUID = "ruleguid";
    public final String ACCTSYSTYPE = "acctsystype";
    public final String MAINGUID = "mainguid";
    // 余额表有
    public final String DAMT = "damt";
    public final String CAMT = "camt";
    public final String CURBAL = "curbal";
    public final String OCCUPYAMT = "occupyamt";
    public final String DC = "dc";
    public final String ISNOCTRL= "isnoctrl";
    
    public final String FROMRULEID = "fromruleid";
    public final String TORULEID= "toruleid";

    public GLCommonDTO() {}

    /**
     * Copies every entry of m into this map, including keys that have no accessor here; values
     * keep their types, and the casting getters depend on those types.
     */
    public GLCommonDTO(Map m) {
        this.putAll(m);
    }

    public String getAccount() {
        return (String) get(ACCOUNT);
    }

    public void setAccount(String account) {
        put(ACCOUNT, account);
    }

    /**
     * Normalises amt: null becomes zero, a stored BigDecimal is returned unchanged, and anything
     * else goes through its string form, so Integer 15 gives 15 and String "12.50" gives 12.50,
     * while a non-numeric string throws NumberFormatException.
     */
    public BigDecimal getAmt() {
        Object o = get(AMT);
        // Returns a fresh zero without storing it, so the entry stays null.
        if (o == null)
            return new BigDecimal("0");

        if (o instanceof BigDecimal)
            return (BigDecimal) o;

        return new BigDecimal(o + "");
    }

    public void setAmt(BigDecimal amt) {
        put(AMT, amt);
    }

    /**
     * Plain cast: unlike getAmt, this can return null and throws ClassCastException for a value
     * that is not a BigDecimal.
     */
    public BigDecimal getFrozenAmt() {
        return (BigDecimal) get(FROZENAMT);
    }

    public void setFrozenAmt(BigDecimal frozenAmt) {
        put(FROZENAMT, frozenAmt);
    }

    public String getToCtrlID() {
        return (String) get(TOCTRLID);
    }

    public void setToCtrlID(String toCtrlID) {
        put(TOCTRLID, toCtrlID);
    }

    public String getFromCtrlID() {
        return (String) get(FROMCTRLID);
    }

    public void setFromCtrlID(String fromCtrlID) {
        put(FROMCTRLID, fromCtrlID);
    }

    public String getDebitAccount() {
        return (String) get(DEBITACCOUNT);
    }

    public void setDebitAccount(String debitAccount) {

        put(DEBITACCOUNT, debitAccount);
    }

    public String getCreditAccount() {
        return (String) get(CREDITACCOUNT);
    }

    public void setCreditAccount(String creditAccount) {
        put(CREDITACCOUNT, creditAccount);
    }

    public String getWfStatus() {
        return (String) get(WFSTATUS);
    }

    public void setWfStatus(String wfStatus) {
        put(WFSTATUS, wfStatus);
    }

    public String getVchTypeID() {
        return (String) get(VCHTYPEID);
    }

    public void setVchTypeID(String vchTypeID) {
        put(VCHTYPEID, vchTypeID);
    }

    /**
     * Only the String "1" reads as true; any other stored value, including a number, reads as
     * false.
     */
    public boolean isFrozenAble() {
        // Reading an unset flag has a side effect: it writes "0", so the entry is present
        // afterwards.
        if (get(FROZENABLE) == null) {
            put(FROZENABLE, "0");
            return false;
        }
        if ("1".equals(get(FROZENABLE))) {
            return true;
        } else {
            return false;
        }
    }

    public void setFrozenAble(boolean frozenAble) {
        // Writes the same "1"/"0" strings that isFrozenAble compares against.
        if (frozenAble) {
            put(FROZENABLE, "1");
        } else {
            put(FROZENABLE, "0");
        }
    }

    public String getBCTypeID() {

        return (String) get(BCTYPEID);
    }

    public void setBCTypeID(String cTypeID) {

        put(BCTYPEID, cTypeID);
    }

    public String getDebitCtrlid() {
        return (String) get(DEBITCTRLID);
    }

    public void setDebitCtrlid(String debitCtrlid) {

        put(DEBITCTRLID, debitCtrlid);
    }

    public String getCreditCtrlid() {
        return (String) get(CREDITCTRLID);
    }

    public void setCreditCtrlid(String creditCtrlid) {

        put(CREDITCTRLID, creditCtrlid);
    }


    public String getRuleGuid() {
        return (String) get(RULEGUID);
    }

    public void setRuleGuid(String ruleGuid) {

        put(RULEGUID, ruleGuid);
    }

    public String getAcctsystype() {

        return (String) get(ACCTSYSTYPE);
    }

    public void setAcctsystype(String acctsystype) {

        put(ACCTSYSTYPE, acctsystype);
    }

    public String getMainGuid() {
        return (String) get(MAINGUID);
    }

    public void setMainGuid(String mainGuid) {
        put(MAINGUID, mainGuid);
    }

    /**
     * The balance-style getters from here on cast without a default, so an unset entry returns
     * null and callers must check for it before doing arithmetic.
     */
    public BigDecimal getDamt() {
        return (BigDecimal) get(DAMT);
    }

    public void setDamt(BigDecimal damt) {
        put(DAMT, damt);
    }

    public BigDecimal getCamt() {
        return (BigDecimal) get(CAMT);
    }

    public void setCamt(BigDecimal camt) {
        put(CAMT, camt);
    }

    public BigDecimal getCurbal() {
        return (BigDecimal) get(CURBAL);
    }

    public void setCurbal(BigDecimal curbal) {
        put(CURBAL, curbal);

    }

    public BigDecimal getOccupyamt() {
        return (BigDecimal) get(OCCUPYAMT);
    }

    public void setOccupyamt(BigDecimal occupyamt) {
        put(OCCUPYAMT, occupyamt);
    }

    /**
     * dc is a BigDecimal in this class, while GLLedgerDTO and GLRecordDTO store dc as a String
     * under the same key name.
     */
    public BigDecimal getDc() {
        return (BigDecimal) get(DC);
    }

    public void setDc(BigDecimal dc) {
        put(DC, dc);
    }

	/**
	 * Plain cast of isnoctrl; an unset entry returns null rather than zero.
	 */
	public BigDecimal getIsNoctrl() {
		return  (BigDecimal) get(ISNOCTRL);
	}

	public void setIsNoctrl(BigDecimal isNoctrl) {
		put(ISNOCTRL,isNoctrl);
		
	}

	public String getFromRuleId() {
		return  (String) get(FROMRULEID);
	}

	public void setFromRuleId(String fromRuleId) {
		put(FROMRULEID,fromRuleId);
		
	}

	public String getToRuleId() {
		return (String) get(TORULEID);
	}

	public void setToRuleId(String toRuleId) {
		put(TORULEID,toRuleId);		
	}


}
