/*
 * Holds one item of a unite rule, which is an element name and value pair together with its own id
 * and the uniteruleid it belongs under. All four fields are nullable references with plain
 * accessors.
 */
package gov.calridor.fasp.fm.vouchertemplate.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * <p>
 * 功能：财务凭证模板联合规则明细DTO
 * </p>
 */
public class FmVoucherTemplateUniteRuleItemDTO extends CommonDTO {

	/**
	 * Fixed stream version id; changing it stops older serialized items from loading.
	 */
	private static final long serialVersionUID = -908395376961228901L;

	/**
     * 模板联合规则明细流水号
     */
    private java.lang.Integer uniteruleitemid;
	
    /**
     * 模板联合规则流水号
     */
    private Integer uniteruleid;

    /**
     * 联合要素
     */
    private String uniteelement;

    /**
     * 联合要素值
     */
    private String uniteelementvalue;

    public String getUniteelement() {
        return uniteelement;
    }

    public void setUniteelement(String uniteelement) {
        this.uniteelement = uniteelement;
    }

    public String getUniteelementvalue() {
        return uniteelementvalue;
    }

    public void setUniteelementvalue(String uniteelementvalue) {
        this.uniteelementvalue = uniteelementvalue;
    }

	
	/**
	 * Same name and Integer type as the id field of FmVoucherTemplateUniteRuleDTO.
	 */
	public Integer getUniteruleid() {
		return uniteruleid;
	}

	
	public void setUniteruleid(Integer uniteruleid) {
		this.uniteruleid = uniteruleid;
	}

	
	public Integer getUniteruleitemid() {
		return uniteruleitemid;
	}

	
	public void setUniteruleitemid(Integer uniteruleitemid) {
		this.uniteruleitemid = uniteruleitemid;
	}

}
