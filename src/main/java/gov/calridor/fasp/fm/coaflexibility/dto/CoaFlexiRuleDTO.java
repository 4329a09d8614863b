package gov.calridor.fasp.fm.coaflexibility.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * CoaFlexiRuleDTO contains CoaFlexiRule info.
 */

public class CoaFlexiRuleDTO extends CommonDTO {

	/**
	 * A fixed serialVersionUID keeps serialized instances compatible when fields are added.
	 */
	private static final long serialVersionUID = 3072821452885717872L;

	/**
	 * All numeric fields here are Integer rather than int, so each may be null until loaded or
	 * assigned. Unboxing any of them without a check can throw NullPointerException.
	 */
	private Integer flexiruleid;
	/**
	 * The rule holds its parent flexibility as an object reference. Code that reads the
	 * flexibility id through a rule must handle a rule whose flexinfo was never set.
	 */
	private FlexInfoDTO flexinfo;
	/**
	 * The fields coacompagesrule and coacompagesrulespec are set separately, and nothing here
	 * keeps them consistent. A caller that changes one must update the other itself.
	 */
	private String coacompagesrulespec;
	private String coacompagesrule;
	private String coafieldcompages;
	private String coasamdwich;
	private String coacompagestype;
	private String account;
	private Integer ruletype;
	private String commandtext;
	private Integer isupdate;
	private String coacompagestypespec;

	/**
	 * This static accessor only exposes the serialization constant. It is not a bean property of
	 * any instance.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	/**
	 * @return Returns the isupdate.
	 */
	public Integer getIsupdate() {
		return isupdate;
	}

	/**
	 * @param isupdate
	 *            The isupdate to set.
	 */
	public void setIsupdate(Integer isupdate) {
		this.isupdate = isupdate;
	}

	/**
	 * @return Returns the account.
	 */
	public String getAccount() {
		return account;
	}

	/**
	 * @param account
	 *            The account to set.
	 */
	public void setAccount(String account) {
		this.account = account;
	}

	/**
	 * Get method of CoaCompagesRule
	 */
	public String getCoacompagesrule() {
		return coacompagesrule;
	}

	/**
	 * Set method of CoaCompagesRule
	 */
	public void setCoacompagesrule(String coacompagesrue) {
		// The parameter name differs from the field name, but the value is stored in
		// coacompagesrule.
		this.coacompagesrule = coacompagesrue;
	}

	/**
	 * Get method of CoaCompagesRulespec
	 */
	public String getCoacompagesrulespec() {
		return coacompagesrulespec;
	}

	/**
	 * Set method of CoaCompagesRulespec
	 */
	public void setCoacompagesrulespec(String coacompagesrueori) {
		this.coacompagesrulespec = coacompagesrueori;
	}

	/**
	 * Get method of CoaCompagesType
	 */
	public String getCoacompagestype() {
		return coacompagestype;
	}

	/**
	 * Set method of CoaCompagesType
	 */
	public void setCoacompagestype(String coacompagestype) {
		this.coacompagestype = coacompagestype;
	}

	/**
	 * Get method of CoaFieldCompages
	 */
	public String getCoafieldcompages() {
		return coafieldcompages;
	}

	/**
	 * Set method of CoaFieldCompages
	 */
	public void setCoafieldcompages(String coafieldcompages) {
		this.coafieldcompages = coafieldcompages;
	}

	/**
	 * Get method of CoaSamdwich
	 */
	public String getCoasamdwich() {
		return coasamdwich;
	}

	/**
	 * Set method of CoaSamdwich
	 */
	public void setCoasamdwich(String coasamdwich) {
		this.coasamdwich = coasamdwich;
	}

	/**
	 * @return Returns the commandtext.
	 */
	public String getCommandtext() {
		return commandtext;
	}

	/**
	 * @param commandtext
	 *            The commandtext to set.
	 */
	public void setCommandtext(String commandtext) {
		this.commandtext = commandtext;
	}

	/**
	 * @return Returns the flexinfo.
	 */
	public FlexInfoDTO getFlexinfo() {
		return flexinfo;
	}

	/**
	 * @param flexinfo
	 *            The flexinfo to set.
	 */
	public void setFlexinfo(FlexInfoDTO flexinfo) {
		this.flexinfo = flexinfo;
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
	 * @return Returns the ruletype.
	 */
	public Integer getRuletype() {
		return ruletype;
	}

	/**
	 * @param ruletype
	 *            The ruletype to set.
	 */
	public void setRuletype(Integer ruletype) {
		this.ruletype = ruletype;
	}

	public String getCoacompagestypespec() {
		return coacompagestypespec;
	}

	public void setCoacompagestypespec(String coacompagestypespec) {
		this.coacompagestypespec = coacompagestypespec;
	}
}
