/*
 * Serializable record of a control rule: a numeric id, a code, a name, a rule class string and a
 * remark, with plain accessors.
 */
package gov.calridor.fasp.gl.ctrlrule.dto;

import gov.calridor.framework.dto.CommonDTO;

public class CtrlRuleDTO  extends CommonDTO
{
	private static final long serialVersionUID = 1427985008105756539L;
	
	private int ctrlruleid;
	
	private  String code;
	
	private  String name;
	
	private String ruleclass;
	
	private String remark;
	
	
	/**
	 * Copies every field, including the id, into target by direct assignment, so target matches
	 * this one field by field. A null target throws NullPointerException.
	 */
	public void copyTo(CtrlRuleDTO target)
	{
		target.ctrlruleid = this.ctrlruleid;
		target.code = this.code;
		target.name = this.name;
		target.ruleclass = this.ruleclass;
		target.remark = this.remark;
	}

	
	public int getCtrlruleid() {
		return ctrlruleid;
	}


	public String getCode() {
		return code;
	}


	public String getName() {
		return name;
	}


	public String getRuleclass() {
		return ruleclass;
	}


	public String getRemark() {
		return remark;
	}

	public void setCtrlruleid(int ctrlruleid) {
		this.ctrlruleid = ctrlruleid;
	}


	public void setCode(String code) {
		this.code = code;
	}


	public void setName(String name) {
		this.name = name;
	}


	public void setRuleclass(String ruleclass) {
		this.ruleclass = ruleclass;
	}


	public void setRemark(String remark) {
		this.remark = remark;
	}


	
}
