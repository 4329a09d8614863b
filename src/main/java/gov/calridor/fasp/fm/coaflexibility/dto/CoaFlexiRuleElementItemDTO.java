package gov.calridor.fasp.fm.coaflexibility.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * CoaFlexiRuleElementItemDTO contains CoaFlexiRuleElementItem info.
 */

public class CoaFlexiRuleElementItemDTO extends CommonDTO {

	/**
	 * A fixed serialVersionUID keeps serialized instances compatible when fields are added.
	 */
	private static final long serialVersionUID = -5558951978011893616L;

	/**
	 * 账户
	 */
	public static final int COATYPE_ACCOUNT = 0;

	/**
	 * 父账户
	 */
	public static final int COATYPE_PARENT = 1;

	/**
	 * 科目
	 */
	public static final int COATYPE_ELEMENT = 2;

	private Integer flexiruleitemid;

	/**
	 * This holds a back reference to the owning rule, so a rule and its items can form an object
	 * cycle.
	 */
	private CoaFlexiRuleDTO coaflexirule;

	private String coacode;
	private String coaname;
	private String coafield;
	private Integer coasort;
	private Integer coatype;

	private String codeformat;
	private Integer codetype;
	private String sourcecode;
	private String sourcename;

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
	 * @return Returns the coafield.
	 */
	public String getCoafield() {
		return coafield;
	}

	/**
	 * @param coafield
	 *            The coafield to set.
	 */
	public void setCoafield(String coafield) {
		this.coafield = coafield;
	}

	/**
	 * @return Returns the coaflexirule.
	 */
	public CoaFlexiRuleDTO getCoaflexirule() {
		return coaflexirule;
	}

	/**
	 * @param coaflexirule
	 *            The coaflexirule to set.
	 */
	public void setCoaflexirule(CoaFlexiRuleDTO coaflexirule) {
		this.coaflexirule = coaflexirule;
	}

	/**
	 * @return Returns the coaname.
	 */
	public String getCoaname() {
		return coaname;
	}

	/**
	 * @param coaname
	 *            The coaname to set.
	 */
	public void setCoaname(String coaname) {
		this.coaname = coaname;
	}

	/**
	 * @return Returns the coasort.
	 */
	public Integer getCoasort() {
		return coasort;
	}

	/**
	 * @param coasort
	 *            The coasort to set.
	 */
	public void setCoasort(Integer coasort) {
		this.coasort = coasort;
	}

	/**
	 * @return Returns the coatype.
	 */
	public Integer getCoatype() {
		return coatype;
	}

	/**
	 * @param coatype
	 *            The coatype to set.
	 */
	public void setCoatype(Integer coatype) {
		this.coatype = coatype;
	}

	/**
	 * @return Returns the flexiruleitemid.
	 */
	public Integer getFlexiruleitemid() {
		return flexiruleitemid;
	}

	/**
	 * @param flexiruleitemid
	 *            The flexiruleitemid to set.
	 */
	public void setFlexiruleitemid(Integer flexiruleitemid) {
		this.flexiruleitemid = flexiruleitemid;
	}

	/**
	 * get method for field: codeformat
	 */
	public String getCodeformat() {
		return codeformat;
	}

	/**
	 * set method for field: codeformat
	 * 
	 * @param codeformat
	 */
	public void setCodeformat(String codeformat) {
		this.codeformat = codeformat;
	}

	/**
	 * get method for field: codetype
	 */
	public Integer getCodetype() {
		return codetype;
	}

	/**
	 * set method for field: codetype
	 * 
	 * @param codetype
	 */
	public void setCodetype(Integer codetype) {
		this.codetype = codetype;
	}

	public String getSourcecode() {
		return sourcecode;
	}

	/**
	 * The parameter names refer to source elements, but the values are stored as sourcecode and
	 * sourcename.
	 */
	public void setSourcecode(String srcelementcode) {
		this.sourcecode = srcelementcode;
	}

	public String getSourcename() {
		return sourcename;
	}

	public void setSourcename(String srcelementname) {
		this.sourcename = srcelementname;
	}

}
