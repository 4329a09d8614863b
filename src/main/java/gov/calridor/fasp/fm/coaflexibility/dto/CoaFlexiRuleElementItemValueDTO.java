package gov.calridor.fasp.fm.coaflexibility.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * CoaFlexiRuleElementItemValueDTO contains CoaFlexiRuleElementItemValue info.
 */

public class CoaFlexiRuleElementItemValueDTO extends CommonDTO {

	/**
	 * A fixed serialVersionUID keeps serialized instances compatible when fields are added.
	 */
	private static final long serialVersionUID = -4571652563005775387L;

	/**
	 * 包含在赋值域中
	 */
	public static final int GROUP_SELECT = 1;

	/**
	 * 不包含在赋值域中
	 */
	public static final int GROUP_EXCLUDE = 0;

	/**
	 * Every numeric field is a nullable Integer. A value loaded without a given column comes back
	 * as null, not 0.
	 */
	private Integer flexiruleitemvalueid;

	/**
	 * The owning rule is stored here as a bare id, while the element item is stored as an object
	 * reference. Keeping both consistent is the caller's responsibility.
	 */
	private Integer flexiruleid;

	private String coacode;

	private CoaFlexiRuleElementItemDTO coaflexiruleelementitem;

	private Integer valuetype;

	private Integer levelno;

	private Integer insubitem;

	/**
	 * The range bounds valuestart and valueend are Strings, so any ordering between them is by
	 * text, not by number. For example "9" sorts after "10".
	 */
	private String valuestart;

	private String valueend;

	private Integer ruledirect;

	private Integer groupno;

	private Integer groupdirect;

	private Integer elementvalue;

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
	 * @return Returns the coaflexiruleelementitem.
	 */
	public CoaFlexiRuleElementItemDTO getCoaflexiruleelementitem() {
		return coaflexiruleelementitem;
	}

	/**
	 * @param coaflexiruleelementitem
	 *            The coaflexiruleelementitem to set.
	 */
	public void setCoaflexiruleelementitem(
			CoaFlexiRuleElementItemDTO coaflexiruleelementitem) {
		this.coaflexiruleelementitem = coaflexiruleelementitem;
	}

	/**
	 * @return Returns the elementvalue.
	 */
	public Integer getElementvalue() {
		return elementvalue;
	}

	/**
	 * @param elementvalue
	 *            The elementvalue to set.
	 */
	public void setElementvalue(Integer elementvalue) {
		this.elementvalue = elementvalue;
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
	 * @return Returns the flexiruleitemvalueid.
	 */
	public Integer getFlexiruleitemvalueid() {
		return flexiruleitemvalueid;
	}

	/**
	 * @param flexiruleitemvalueid
	 *            The flexiruleitemvalueid to set.
	 */
	public void setFlexiruleitemvalueid(Integer flexiruleitemvalueid) {
		this.flexiruleitemvalueid = flexiruleitemvalueid;
	}

	/**
	 * @return Returns the groupdirect.
	 */
	public Integer getGroupdirect() {
		return groupdirect;
	}

	/**
	 * @param groupdirect
	 *            The groupdirect to set.
	 */
	public void setGroupdirect(Integer groupdirect) {
		this.groupdirect = groupdirect;
	}

	/**
	 * @return Returns the groupno.
	 */
	public Integer getGroupno() {
		return groupno;
	}

	/**
	 * @param groupno
	 *            The groupno to set.
	 */
	public void setGroupno(Integer groupno) {
		this.groupno = groupno;
	}

	/**
	 * @return Returns the insubitem.
	 */
	public Integer getInsubitem() {
		return insubitem;
	}

	/**
	 * @param insubitem
	 *            The insubitem to set.
	 */
	public void setInsubitem(Integer insubitem) {
		this.insubitem = insubitem;
	}

	/**
	 * @return Returns the levelno.
	 */
	public Integer getLevelno() {
		return levelno;
	}

	/**
	 * @param levelno
	 *            The levelno to set.
	 */
	public void setLevelno(Integer levelno) {
		this.levelno = levelno;
	}

	/**
	 * @return Returns the ruledirect.
	 */
	public Integer getRuledirect() {
		return ruledirect;
	}

	/**
	 * @param ruledirect
	 *            The ruledirect to set.
	 */
	public void setRuledirect(Integer ruledirect) {
		this.ruledirect = ruledirect;
	}

	/**
	 * @return Returns the valueend.
	 */
	public String getValueend() {
		return valueend;
	}

	/**
	 * @param valueend
	 *            The valueend to set.
	 */
	public void setValueend(String valueend) {
		this.valueend = valueend;
	}

	/**
	 * @return Returns the valuestart.
	 */
	public String getValuestart() {
		return valuestart;
	}

	/**
	 * @param valuestart
	 *            The valuestart to set.
	 */
	public void setValuestart(String valuestart) {
		this.valuestart = valuestart;
	}

	/**
	 * @return Returns the valuetype.
	 */
	public Integer getValuetype() {
		return valuetype;
	}

	/**
	 * @param valuetype
	 *            The valuetype to set.
	 */
	public void setValuetype(Integer valuetype) {
		this.valuetype = valuetype;
	}

	/**
	 * Function: get SerialVersionUID.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

}
