/*
 * Holds one report page definition as a DTO on top of CommonDTO. RptPageDefineDAO loads all of
 * them with HQL ordered by pagecode and saves, updates or deletes them whole. Its settings are int
 * pairs of level and name mode for account, agency and expfunc, plus several more int settings. It
 * also holds a last-time Date, a total page count and an order string.
 */
package gov.calridor.fasp.fm.rpt.rptpage;

import gov.calridor.framework.dto.CommonDTO;

import java.util.Date;

public class RptPageDefineDTO extends CommonDTO {

	private static final long serialVersionUID = -9196628011792129861L;
	/**
	 * Sort key of the findAllRptPage query. As a String it may be null, unlike the int settings.
	 */
	private String pagecode;
	private String pagename;
	/**
	 * This and the following int fields default to 0, so a DTO built without their setters reads
	 * 0, never null, for each of them.
	 */
	private int accountlevel;
	private int accountnamemode;
	private int agencylevel;
	private int agencynamemode;
	private int expfunclevel;
	private int expfuncnamemode;
	private int digestmode;
	private int isgetdetail;
	private int needsumbank;
	// 科目分类显示方式
	private int catalogmode;
	private int state;
	/**
	 * The getter returns this same mutable Date, so changing the returned object changes the DTO.
	 */
	private Date lasttime;
	private int totalpage;
	/**
	 * Stored and returned as given, and nothing in this class parses or checks it.
	 */
	private String orderstring;

	public int getAccountlevel() {
		return accountlevel;
	}

	public void setAccountlevel(int accountlevel) {
		this.accountlevel = accountlevel;
	}

	public int getAccountnamemode() {
		return accountnamemode;
	}

	public void setAccountnamemode(int accountnamemode) {
		this.accountnamemode = accountnamemode;
	}

	public int getAgencylevel() {
		return agencylevel;
	}

	public void setAgencylevel(int agencylevel) {
		this.agencylevel = agencylevel;
	}

	public int getAgencynamemode() {
		return agencynamemode;
	}

	public void setAgencynamemode(int agencynamemode) {
		this.agencynamemode = agencynamemode;
	}

	public int getCatalogmode() {
		return catalogmode;
	}

	public void setCatalogmode(int catalogmode) {
		this.catalogmode = catalogmode;
	}

	public int getDigestmode() {
		return digestmode;
	}

	public void setDigestmode(int digestmode) {
		this.digestmode = digestmode;
	}

	public int getExpfunclevel() {
		return expfunclevel;
	}

	public void setExpfunclevel(int expfunclevel) {
		this.expfunclevel = expfunclevel;
	}

	public int getExpfuncnamemode() {
		return expfuncnamemode;
	}

	public void setExpfuncnamemode(int expfuncnamemode) {
		this.expfuncnamemode = expfuncnamemode;
	}

	public int getIsgetdetail() {
		return isgetdetail;
	}

	public void setIsgetdetail(int isgetdetail) {
		this.isgetdetail = isgetdetail;
	}

	public Date getLasttime() {
		return lasttime;
	}

	public void setLasttime(Date lasttime) {
		this.lasttime = lasttime;
	}

	public int getNeedsumbank() {
		return needsumbank;
	}

	public void setNeedsumbank(int needsumbank) {
		this.needsumbank = needsumbank;
	}

	public String getOrderstring() {
		return orderstring;
	}

	public void setOrderstring(String orderstring) {
		this.orderstring = orderstring;
	}

	public String getPagecode() {
		return pagecode;
	}

	public void setPagecode(String pagecode) {
		this.pagecode = pagecode;
	}

	public String getPagename() {
		return pagename;
	}

	public void setPagename(String pagename) {
		this.pagename = pagename;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getTotalpage() {
		return totalpage;
	}

	public void setTotalpage(int totalpage) {
		this.totalpage = totalpage;
	}
}
