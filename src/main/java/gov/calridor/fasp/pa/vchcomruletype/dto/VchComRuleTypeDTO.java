/*
 * Holds one voucher rule-type record: numeric id, name, source and target object codes, and a
 * remark. Hibernate queries in the DAO map rows to it by these property names. copyTo lets an
 * existing instance take on another's values.
 */
package gov.calridor.fasp.pa.vchcomruletype.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class VchComRuleTypeDTO extends CommonDTO implements Serializable {
    private static final long serialVersionUID = 9040125327480967461L;
    private int comruletypeid;
    private String comruletypename;
    private int srcobj;
    private int targetobj;
    private String remark;

    public int getComruletypeid() {
        return comruletypeid;
    }

    public String getComruletypename() {
        return comruletypename;
    }

    public String getRemark() {
        return remark;
    }

    public void setComruletypeid(int comruletypeid) {
        this.comruletypeid = comruletypeid;
    }

    public void setComruletypename(String comruletypename) {
        this.comruletypename = comruletypename;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getSrcobj() {
        return srcobj;
    }

    public int getTargetobj() {
        return targetobj;
    }

    public void setSrcobj(int srcobj) {
        this.srcobj = srcobj;
    }

    public void setTargetobj(int targetobj) {
        this.targetobj = targetobj;
    }

    /**
     * Writes all five of this class's fields, including the id, onto the given object. Fields
     * inherited from CommonDTO are not copied. A null argument throws NullPointerException.
     */
    public void copyTo(VchComRuleTypeDTO oldVchComrule){
        oldVchComrule.comruletypeid=comruletypeid;
        oldVchComrule.comruletypename=comruletypename;
        oldVchComrule.remark=remark;
        oldVchComrule.srcobj=srcobj;
        oldVchComrule.targetobj=targetobj;
    }
}
