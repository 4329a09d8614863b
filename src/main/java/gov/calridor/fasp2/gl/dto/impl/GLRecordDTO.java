/*
 * Stores a record row in the FaspDTO map under the key constants declared here; getters cast the
 * stored value directly and setters put it back under the same key. No conversion happens, unlike
 * in GLLedgerDTO, so amt must be stored as a BigDecimal and the other fields as Strings, or the
 * getter throws ClassCastException; unset entries return null.
 */
package gov.calridor.fasp2.gl.dto.impl;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.gl.dto.IGLRecordDTO;

import java.math.BigDecimal;
import java.util.Map;

public class GLRecordDTO extends FaspDTO implements IGLRecordDTO {
	private static final long serialVersionUID = 1L;
	public final String GUID = "guid";
	public final String BOOKSID = "booksid";
	public final String VCHID = "vchid";
	public final String ACCOUNT = "account";
	public final String DC = "dc";
	public final String AMT = "amt";
	public final String BILLGUID = "billguid";
	public final String CTRLID = "ctrlid";
	public final String WRITEOFF = "writeoff";
	public final String RULEID = "ruleid";
	public final String ACCTSYSTYPE = "acctsystype";
	

	@Override
	public String getBooksid() {
		return (String) get(BOOKSID);
	}

	@Override
	public void setBooksid(String booksid) {
		put(BOOKSID,booksid);
	}

	@Override
	public String getVchid() {
		return (String) get(VCHID);
	}

	@Override
	public void setVchid(String vchid) {
		put(VCHID,vchid);
	}

	@Override
	public String getAccount() {
		return (String) get(ACCOUNT);
	}

	@Override
	public void setAccount(String account) {
		put(ACCOUNT,account);

	}

	/**
	 * Plain cast, unlike GLLedgerDTO.getDc, so a numeric dc throws ClassCastException and an unset
	 * one returns null rather than "null".
	 */
	@Override
	public String getDc() {
		return (String) get(DC);
	}

	@Override
	public void setDc(String dc) {
		put(DC,dc);

	}

	/**
	 * No zero default, unlike GLCommonDTO.getAmt: an unset amt returns null, and an Integer or
	 * String amount copied in through the map constructor throws ClassCastException.
	 */
	@Override
	public BigDecimal getAmt() {
		return (BigDecimal) get(AMT);
	}

	@Override
	public void setAmt(BigDecimal amt) {
		put(AMT,amt);
	}

	@Override
	public String getBillguid() {
		return (String) get(BILLGUID);
	}

	@Override
	public void setBillguid(String billguid) {
		put(BILLGUID,billguid);
	}

	@Override
	public String getCtrlid() {
		return (String) get(CTRLID);
	}

	@Override
	public void setCtrlid(String ctrlid) {
		put(CTRLID,ctrlid);

	}

	@Override
	public String getWriteoff() {
		return (String) get(WRITEOFF);
	}

	@Override
	public void setWriteoff(String writeoff) {
		put(WRITEOFF,writeoff);
	}

	@Override
	public String getRuleid() {
		return (String) get(RULEID);
	}

	@Override
	public void setRuleid(String ruleid) {
		put(RULEID,ruleid);
	}

	@Override
	public String getAcctsystype() {
		return (String) get(ACCTSYSTYPE);
	}

	@Override
	public void setAcctsystype(String acctsystype) {
		put(ACCTSYSTYPE,acctsystype);
	}

	/**
	 * Copies every entry of m as stored; the casting getters assume the copied types already
	 * match.
	 */
	public GLRecordDTO(Map m) {
		this.putAll(m);
	}

	public GLRecordDTO() {
		super();
	}

}
