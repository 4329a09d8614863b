/*
 * Holds one detail item of a composite rule: its own id, the owning rule's id, source and target
 * element codes, a preset flag, a match type id and a remark. It has getters, setters and a
 * getClone copy method. RuleComCfgDAO reads every row of this type in findAllRuComItem. Its update
 * method deletes every row whose comruleid is null after saving a rule, so a null owner id marks
 * an item for removal.
 */
package gov.calridor.fasp.rule.rucomitem.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

/**
 * <p>Title: RuleComCfgDTO.java</p>
 * <p>Description: 复合规则配置项DTO</p>
 */

public class RuleComCfgDTO extends CommonDTO implements Serializable,Cloneable{
    private static final long serialVersionUID = -5701737527823850820L;
    private int comitemid;          //复合规则明细ID
    /**
     * Kept as an Integer rather than an int so it can be null. A null here is what
     * RuleComCfgDAO.update selects when it deletes items that no longer belong to a rule.
     */
    private Integer comruleid;        //复合规则ID
    private String toelementcode = null; //目标字段要素标识
    private String fromelementcode = null;   //源字段要素标识
    private int systempretag;       //是否系统预置
    private String remark = null;          //备注
    private int matchtypeid; //匹配方式

    /**
     * The no-argument constructor leaves every int field at 0, and every String field and the
     * Integer field at null.
     */
    public RuleComCfgDTO() {
    }
    /**
     *
     * @return int
     */
    public int getComitemid() {
        return comitemid;
    }

    /**
     *
     * @return Integer
     */
    public Integer getComruleid() {
        return comruleid;
    }

    /**
     *
     * @return String
     */
    public String getToelementcode() {
        return toelementcode;
    }

    /**
     *
     * @return String
     */
    public String getFromelementcode() {
        return fromelementcode;
    }

    /**
     *
     * @return int
     */
    public int getSystempretag() {
        return systempretag;
    }

    /**
     *
     * @return String
     */
    public String getRemark() {
        return remark;
    }

    /** 匹配方式
     * @return int
     *
     */
    public int getMatchtypeid() {
        return matchtypeid;
    }

    /**
     *
     * @param comitemid int
     */
    public void setComitemid(int comitemid) {
        this.comitemid = comitemid;
    }

    /**
     *
     * @param comruleid Integer
     */
    public void setComruleid(Integer comruleid) {
        this.comruleid = comruleid;
    }

    /**
     *
     * @param toelementcode String
     */
    public void setToelementcode(String toelementcode) {
        this.toelementcode = toelementcode;
    }

    /**
     *
     * @param fromelementcode String
     */
    public void setFromelementcode(String fromelementcode) {
        this.fromelementcode = fromelementcode;
    }

    /**
     *
     * @param systempretag int
     */
    public void setSystempretag(int systempretag) {
        this.systempretag = systempretag;
    }

    /**
     *
     * @param remark String
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    /** 匹配方式
     * @param matchtypeid int
     *
     */
    public void setMatchtypeid(int matchtypeid) {
        this.matchtypeid = matchtypeid;
    }
    
    /**
     * Follows the same pattern as RuComMainDTO.getClone: on CloneNotSupportedException the stack
     * trace is printed and null is returned.
     */
    public RuleComCfgDTO getClone(){
    	RuleComCfgDTO comRule = null;
    	try {
			comRule = (RuleComCfgDTO) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
    	return comRule;
    }
}
