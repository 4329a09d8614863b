/*
 * Carries the header of a voucher-template unite rule: its id, code, name, the nullable Integer
 * keys acctsystypeid, apptype and acctid, and a raw set of item objects. Unlike the details set in
 * FmVoucherTemplateSubDTO, uniteruleitems starts as null.
 */
package gov.calridor.fasp.fm.vouchertemplate.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.util.Set;

/**
 * <p>
 * 功能：财务凭证模板联合规则DTO
 * </p>
 */
public class FmVoucherTemplateUniteRuleDTO extends CommonDTO {

    /**
     * Version id of 0L; changing it makes earlier serialized forms unreadable.
     */
    private static final long serialVersionUID = 0L;
	
    /**
     * 模板联合规则流水号
     */
    private Integer uniteruleid;

    /**
     * 模板联合规则编码
     */
    private String code;

    /**
     * 模板联合规则名称
     */
    private String name;
    
    private Integer acctsystypeid;
    
    private Integer apptype;
    private Integer acctid;
    
    /**
     * 模板联合规则明细(一对多)
     */
    private Set uniteruleitems;

    
    public Integer getUniteruleid() {
        return uniteruleid;
    }

    
    public void setUniteruleid(Integer uniteruleid) {
        this.uniteruleid = uniteruleid;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns null until setUniteruleitems has been called, and the raw Set does not fix the
     * element type.
     */
    public Set getUniteruleitems() {
        return uniteruleitems;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUniteruleitems(Set uniteruleitems) {
        this.uniteruleitems = uniteruleitems;
    }


	public Integer getAcctsystypeid() {
		return acctsystypeid;
	}


	public Integer getApptype() {
		return apptype;
	}


	public void setAcctsystypeid(Integer acctsystypeid) {
		this.acctsystypeid = acctsystypeid;
	}


	public void setApptype(Integer apptype) {
		this.apptype = apptype;
	}


	public Integer getAcctid() {
		return acctid;
	}


	public void setAcctid(Integer acctid) {
		this.acctid = acctid;
	}

}
