package gov.calridor.fasp.fm.coaflexibility.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * CoaFlexiRuleEItemMutiValueDTO contains CoaFlexiRuleEItemMutiValue info.
 */

public class CoaFlexiRuleEItemMutiValueDTO extends CommonDTO {

	/**
	 * A fixed serialVersionUID keeps serialized instances compatible when fields are added.
	 */
	private static final long serialVersionUID = -4112329867352536328L;

	private Integer flexiruleeitemmutivalueid;
	/**
	 * This holds the id of the owning item value record as a bare Integer, not an object
	 * reference. Several multi-value rows can share one item value id, one row per selected value.
	 */
	private Integer flexiruleitemvalueid;
	private String itemvalue;

	/**
	 * @return Returns the flexiruleeitemmutivalueid.
	 */
	public Integer getFlexiruleeitemmutivalueid() {
		return flexiruleeitemmutivalueid;
	}

	/**
	 * @param flexiruleeitemmutivalueid
	 *            The flexiruleeitemmutivalueid to set.
	 */
	public void setFlexiruleeitemmutivalueid(
			Integer flexiruleeitemmutivalueid) {
		this.flexiruleeitemmutivalueid = flexiruleeitemmutivalueid;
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
	 * @return Returns the itemvalue.
	 */
	public String getItemvalue() {
		return itemvalue;
	}

	/**
	 * @param itemvalue
	 *            The itemvalue to set.
	 */
	public void setItemvalue(String itemvalue) {
		this.itemvalue = itemvalue;
	}
}
