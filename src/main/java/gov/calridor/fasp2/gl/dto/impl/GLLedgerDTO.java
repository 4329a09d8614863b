/*
 * Typed getters and setters for one ledger record, stored as entries of the key-value map
 * inherited from FaspDTO and read and written through its get and put under the lowercase key
 * constants below. Most getters cast the stored value to String, while getDc, getAmt and
 * getWriteoff first turn non-String values into text.
 */
package gov.calridor.fasp2.gl.dto.impl;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.gl.dto.IGLLedgerDTO;

import java.math.BigDecimal;

public class GLLedgerDTO extends FaspDTO implements IGLLedgerDTO {
	private static final long serialVersionUID = 1L;

	/**
	 * Each constant is the map key for one field, so a renamed value makes earlier entries
	 * unreachable through these accessors.
	 */
	public final String GUID = "guid";
	public final String BOOKSID = "booksid";
	public final String VCHID = "vchid";
	public final String ACCOUNT = "account";
	public final String DC = "dc";
	public final String BGTPROGRAM = "bgtprogram";
	public final String AMT = "amt";
	public final String BILLGUID = "billguid";
	public final String CTRLID = "ctrlid";
	public final String WRITEOFF = "writeoff";

	@Override
	public String getBooksid() {
		return (String) get(BOOKSID);
	}

	@Override
	public void setBooksid(String booksid) {
		put(BOOKSID, booksid);
	}

	@Override
	public String getVchid() {

		return (String) get(VCHID);
	}

	@Override
	public void setVchid(String vchid) {
		put(VCHID, vchid);
	}

	@Override
	public String getAccount() {
		return (String) get(ACCOUNT);
	}

	@Override
	public void setAccount(String account) {
		put(ACCOUNT, account);
	}

	@Override
	public String getDc() {
		// Concatenating with "" avoids a cast: any stored type becomes its text, and a missing key
		// returns the four-character text "null", not null.
		return get(DC) + "";
	}

	@Override
	public void setDc(String dc) {
		put(DC, dc);
	}

	@Override
	public String getBgtprogram() {
		return (String) get(BGTPROGRAM);
	}

	@Override
	public void setBgtprogram(String bgtprogram) {
		put(BGTPROGRAM, bgtprogram);
	}

	/**
	 * Integer and BigDecimal values become their text; any other non-null type falls to the cast
	 * and throws ClassCastException. A missing key keeps the "0" default.
	 */
	@Override
	public String getAmt() {
		String amt = "0";
		Object obj = get(AMT);
		// For example, a stored BigDecimal 12.50 returns "12.50", and Integer 7 returns "7".
		if (obj instanceof Integer)
			amt = ((Integer) obj).toString();
		else if (obj instanceof BigDecimal)
			amt = ((BigDecimal) obj).toString();
		else if (obj != null)
			amt = (String) obj;
		return amt;
	}

	@Override
	public void setAmt(String amt) {
		put(AMT, amt);
	}

	@Override
	public String getBillguid() {
		return (String) get(BILLGUID);
	}

	@Override
	public void setBillguid(String billguid) {
		put(BILLGUID, billguid);
	}

	@Override
	public String getCtrlid() {
		return (String) get(CTRLID);
	}

	@Override
	public void setCtrlid(String ctrlid) {
		put(CTRLID, ctrlid);
	}

	@Override
	public String getWriteoff() {

		// The empty default never survives: a missing key reaches the cast and returns null,
		// unlike getAmt's "0", and types other than Integer, BigDecimal or String throw
		// ClassCastException.
		String writeoff = "";
		Object obj = get(WRITEOFF);
		if (obj instanceof Integer)
			writeoff = ((Integer) obj).toString();
		else if (obj instanceof BigDecimal)
			writeoff = ((BigDecimal) obj).toString();
		else
			writeoff = (String) obj;
		return writeoff;
	}

	@Override
	public void setWriteoff(String writeoff) {
		put(WRITEOFF, writeoff);
	}

}
