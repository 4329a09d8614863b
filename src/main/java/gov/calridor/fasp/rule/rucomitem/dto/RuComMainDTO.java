/*
 * Holds one composite rule: its id, name and remark, a set of detail items, and source and target
 * type ids. It is a plain bean with getters, setters and a getClone copy method. RuleComCfgDAO
 * saves, deletes and loads it. Its create method returns getComruleid after saving, so the id read
 * back there comes from this field. No field value is checked.
 */
package gov.calridor.fasp.rule.rucomitem.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * <p>Title: RuComMainDTO.java</p>
 * <p>Description: 复合规则DTO</p>
 */

public class RuComMainDTO extends CommonDTO implements Serializable ,Cloneable{
    private static final long serialVersionUID = -4066931484843892481L;
    private int comruleid; //复合规则ID
    private String comrulename = null; //规则名称
    private String remark = null; //备注
    /**
     * Starts as an empty HashSet, so getRucomlist does not return null unless setRucomlist is
     * given null. The set is raw, so the type of its elements is not checked.
     */
    private Set rucomlist = new HashSet(); //复合规则明细

    private int sourcedstypeid;
    private int targetdstypeid;                  //设置目标DST的id

    /**
     *
     * @return int
     */
    public int getComruleid() {
        return comruleid;
    }

    /**
     *
     * @return String
     */
    public String getComrulename() {
        return comrulename;
    }

    /**
     *
     * @return String
     */
    public String getRemark() {
        return remark;
    }

    /**
     *
     * @return Set
     */
    public Set getRucomlist() {
        return rucomlist;
    }

    public int getSourcedstypeid() {
        return sourcedstypeid;
    }

    /**
     * @param sourcedstypeid int
     *
     */
    public void setSourcedstypeid(int sourcedstypeid) {
        this.sourcedstypeid = sourcedstypeid;
    }

    /**
     * @return int
     *
     */
    public int getTargetdstypeid() {
        return targetdstypeid;
    }

    /**
     * @param targetdstypeid int
     *
     */
    public void setTargetdstypeid(int targetdstypeid) {
        this.targetdstypeid = targetdstypeid;
    }
    /**
     *
     * @param comruleid int
     */
    public void setComruleid(int comruleid) {
        this.comruleid = comruleid;
    }

    /**
     *
     * @param comrulename String
     */
    public void setComrulename(String comrulename) {
        this.comrulename = comrulename;
    }

    /**
     *
     * @param remark String
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     *
     * @param rucomlist Set
     */
    public void setRucomlist(Set rucomlist) {
        // Replaces the set reference itself rather than copying the given contents into the
        // existing set.
        this.rucomlist = rucomlist;
    }
    
    /**
     * If super.clone throws CloneNotSupportedException, the stack trace is printed and null is
     * returned, so callers must check for null.
     */
    public RuComMainDTO getClone(){
    	RuComMainDTO main = null;
    	try {
			main = (RuComMainDTO) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
    	return main;
    }
}
