/*
 * Holds one rule record as a plain bean: int and Integer columns plus name and remark strings,
 * each with a getter and setter, and copyTo for moving all values into another instance. The DAO
 * loads and saves it through Hibernate by class name, and sets scoperuleid when changing a rule's
 * scope rule.
 */
package gov.calridor.fasp.pa.vchcomrule.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class VchComRuleDTO extends CommonDTO implements Serializable{
	private static final long serialVersionUID = -8639438017574396904L;

	/**
	 * Primitive ints start at 0, so an instance whose int fields were never set returns 0 from
	 * their getters.
	 */
	private int comid;
    
    private String comrulename;
    
    private int sequence;
        
    private int status;

    private String remark;
    
    /**
     * Boxed, so unlike the int fields it can hold null.
     */
    private Integer scoperuleid;
    
    /**
     * Boxed like scoperuleid, so it can also be null.
     */
    private Integer comruleid;
    
    private int comruletypeid;
    
    private int isdefault;
    
	public int getComid() {
        return comid;
    }
	
    public void setComid(int comid) {
        this.comid = comid;
    }
    
    public String getComrulename() {
        return comrulename;
    }

    public void setComrulename(String comrulename) {
        this.comrulename = comrulename;
    }
    
    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
    
    public int getStatus() {
        return status;
    }

    public void setStatus( int status) {
        this.status = status;
    }
    
    public String getRemark() {
        return remark;
    }
    
    public int getComruletypeid() {
		return comruletypeid;
	}

	public void setComruletypeid(int comruletypeid) {
		this.comruletypeid = comruletypeid;
	}

    public void setRemark(String remark) {
        this.remark = remark;
    }
    
    public Integer getScoperuleid() {
		return scoperuleid;
	}

    /**
     * The argument is stored as the scope rule id without conversion, and null is accepted.
     */
    public void setScoperuleid(Integer ruitems) {
    	this.scoperuleid = ruitems;
    }
    
    public Integer getComruleid() {
        return comruleid;
    }

    public void setComruleid(Integer comruleid){
    	this.comruleid = comruleid;
    }

	public int getIsdefault() {
		return isdefault;
	}

	public void setIsdefault(int isdefault) {
		this.isdefault = isdefault;
	}

    /**
     * Copies every field of this record into the given one by direct field access, overwriting its
     * values; the two Integer fields end up referring to the same objects, and comrule must not be
     * null.
     */
    public void copyTo( VchComRuleDTO comrule  ) {
        comrule.comid = comid;
        comrule.comruleid = this.comruleid;
        comrule.comrulename = comrulename;
        comrule.comruletypeid = this.comruletypeid;
        comrule.isdefault = isdefault;
        comrule.remark = remark;
    	comrule.scoperuleid = this.scoperuleid;
        comrule.sequence = sequence;
        comrule.status = status;
    }
}
