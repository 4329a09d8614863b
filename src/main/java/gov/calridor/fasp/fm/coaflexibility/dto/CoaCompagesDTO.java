/*
 * Carries one composed account of a COA flexibility as a serializable bean with no logic; the
 * flexibility is held as a whole FlexInfoDTO object rather than an id, beside the account, rule id
 * and text fields.
 */
package gov.calridor.fasp.fm.coaflexibility.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * One composed (flexible) account of a COA flexibility: the account, the combination rule of
 * element values it stands for, and the composed account code (T_COACOMPAGES).
 */
public class CoaCompagesDTO extends CommonDTO {

	private static final long serialVersionUID = 1L;

	/**
	 * Integer ids, so an unsaved row or an unset rule reads null, not 0.
	 */
	private Integer coacompagesid;
	private FlexInfoDTO flexibilitydto;
	private String account;
	private Integer flexiruleid;
	private String coaaccountcode;
	/**
	 * The rule and its spec are free text; nothing here parses or checks them.
	 */
	private String coacompagesrule;
	private String coacompagesrulespec;

	public Integer getCoacompagesid() {
		return coacompagesid;
	}

	public void setCoacompagesid(Integer coacompagesid) {
		this.coacompagesid = coacompagesid;
	}

	public FlexInfoDTO getFlexibilitydto() {
		return flexibilitydto;
	}

	public void setFlexibilitydto(FlexInfoDTO flexibilitydto) {
		this.flexibilitydto = flexibilitydto;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public Integer getFlexiruleid() {
		return flexiruleid;
	}

	public void setFlexiruleid(Integer flexiruleid) {
		this.flexiruleid = flexiruleid;
	}

	public String getCoaaccountcode() {
		return coaaccountcode;
	}

	public void setCoaaccountcode(String coaaccountcode) {
		this.coaaccountcode = coaaccountcode;
	}

	public String getCoacompagesrule() {
		return coacompagesrule;
	}

	public void setCoacompagesrule(String coacompagesrule) {
		this.coacompagesrule = coacompagesrule;
	}

	public String getCoacompagesrulespec() {
		return coacompagesrulespec;
	}

	public void setCoacompagesrulespec(String coacompagesrulespec) {
		this.coacompagesrulespec = coacompagesrulespec;
	}

}
