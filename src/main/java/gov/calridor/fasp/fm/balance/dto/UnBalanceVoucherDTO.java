package gov.calridor.fasp.fm.balance.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * One voucher left unbalanced, with its flexibility rule, account and COA details for display.
 */
public class UnBalanceVoucherDTO extends CommonDTO {
	private static final long serialVersionUID = -3270386327031820036L;

	private Integer vchid;

	private Integer vchno;

	private Integer flexibilityid;

	/**
	 * Dates and the term are held as strings, exactly as read, with no parsing here.
	 */
	private String createdate;

	private String acctterm;

	private String acctdate;

	private Integer flexiruleid;

	private Integer recid;

	private Integer coavalue;

	/**
	 * Identifier of the unbalanced record; recid refers to the balance log it came from.
	 */
	private Integer unbalid;

	// vchno /vchname /vchclsname
	private String vchclsname;

	private String vchname;

	private String acctcode;

	private String acctname;

	/**
	 * coacompagesrulespec is kept next to coacompagesrule and has its own getter and setter.
	 */
	private String coacompagesrule;
	
	private String coacompagesrulespec;
	
	private String coacode;

	private String coaname;

	private String coapatensourcecode;

	private String coapatensourcename;

	/**
	 * @return Returns the acctcode.
	 */
	public String getAcctcode() {
		return acctcode;
	}

	/**
	 * @param acctcode
	 *            The acctcode to set.
	 */
	public void setAcctcode(String acctcode) {
		this.acctcode = acctcode;
	}

	/**
	 * @return Returns the acctdate.
	 */
	public String getAcctdate() {
		return acctdate;
	}

	/**
	 * @param acctdate
	 *            The acctdate to set.
	 */
	public void setAcctdate(String acctdate) {
		this.acctdate = acctdate;
	}

	/**
	 * @return Returns the acctname.
	 */
	public String getAcctname() {
		return acctname;
	}

	/**
	 * @param acctname
	 *            The acctname to set.
	 */
	public void setAcctname(String acctname) {
		this.acctname = acctname;
	}

	/**
	 * @return Returns the acctterm.
	 */
	public String getAcctterm() {
		return acctterm;
	}

	/**
	 * @param acctterm
	 *            The acctterm to set.
	 */
	public void setAcctterm(String acctterm) {
		this.acctterm = acctterm;
	}

	/**
	 * @return Returns the coacode.
	 */
	public String getCoacode() {
		return coacode;
	}

	/**
	 * @param coacode
	 *            The coacode to set.
	 */
	public void setCoacode(String coacode) {
		this.coacode = coacode;
	}

	/**
	 * @return Returns the coacompagesrule.
	 */
	public String getCoacompagesrule() {
		return coacompagesrule;
	}

	/**
	 * @param coacompagesrule
	 *            The coacompagesrule to set.
	 */
	public void setCoacompagesrule(String coacompagesrule) {
		this.coacompagesrule = coacompagesrule;
	}

	/**
	 * @return Returns the coapatensourcecode.
	 */
	public String getCoapatensourcecode() {
		return coapatensourcecode;
	}

	/**
	 * @param coapatencode
	 *            The coapatensourcecode to set.
	 */
	public void setCoapatensourcecode(String coapatencode) {
		this.coapatensourcecode = coapatencode;
	}

	/**
	 * @return Returns the coavalue.
	 */
	public Integer getCoavalue() {
		return coavalue;
	}

	/**
	 * @param coavalue
	 *            The coavalue to set.
	 */
	public void setCoavalue(Integer coavalue) {
		this.coavalue = coavalue;
	}

	/**
	 * @return Returns the createdate.
	 */
	public String getCreatedate() {
		return createdate;
	}

	/**
	 * @param createdate
	 *            The createdate to set.
	 */
	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	/**
	 * @return Returns the flexibilityid.
	 */
	public Integer getFlexibilityid() {
		return flexibilityid;
	}

	/**
	 * @param flexibilityid
	 *            The flexibilityid to set.
	 */
	public void setFlexibilityid(Integer flexibilityid) {
		this.flexibilityid = flexibilityid;
	}

	/**
	 * @return Returns the flexiruleid.
	 */
	public Integer getFlexiruleid() {
		return flexiruleid;
	}

	/**
	 * @param flexiruleid
	 *            The flexiruleid to set.
	 */
	public void setFlexiruleid(Integer flexiruleid) {
		this.flexiruleid = flexiruleid;
	}

	/**
	 * @return Returns the recid.
	 */
	public Integer getRecid() {
		return recid;
	}

	/**
	 * @param recid
	 *            The recid to set.
	 */
	public void setRecid(Integer recid) {
		this.recid = recid;
	}

	/**
	 * @return Returns the unbalid.
	 */
	public Integer getUnbalid() {
		return unbalid;
	}

	/**
	 * @param unbalid
	 *            The unbalid to set.
	 */
	public void setUnbalid(Integer unbalid) {
		this.unbalid = unbalid;
	}

	/**
	 * @return Returns the vchclsname.
	 */
	public String getVchclsname() {
		return vchclsname;
	}

	/**
	 * @param vchclsname
	 *            The vchclsname to set.
	 */
	public void setVchclsname(String vchclsname) {
		this.vchclsname = vchclsname;
	}

	/**
	 * @return Returns the vchid.
	 */
	public Integer getVchid() {
		return vchid;
	}

	/**
	 * @param vchid
	 *            The vchid to set.
	 */
	public void setVchid(Integer vchid) {
		this.vchid = vchid;
	}

	/**
	 * @return Returns the vchname.
	 */
	public String getVchname() {
		return vchname;
	}

	/**
	 * @param vchname
	 *            The vchname to set.
	 */
	public void setVchname(String vchname) {
		this.vchname = vchname;
	}

	/**
	 * @return Returns the vchno.
	 */
	public Integer getVchno() {
		return vchno;
	}

	/**
	 * @param vchno
	 *            The vchno to set.
	 */
	public void setVchno(Integer vchno) {
		this.vchno = vchno;
	}

	/**
	 * @return Returns the serialVersionUID.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getCoacompagesrulespec() {
		return coacompagesrulespec;
	}

	public void setCoacompagesrulespec(String coacompagesrulespec) {
		this.coacompagesrulespec = coacompagesrulespec;
	}

	public String getCoaname() {
		return coaname;
	}

	public void setCoaname(String coaname) {
		this.coaname = coaname;
	}

	public String getCoapatensourcename() {
		return coapatensourcename;
	}

	public void setCoapatensourcename(String coapatensourcename) {
		this.coapatensourcename = coapatensourcename;
	}
}
