/*
 * Abstract base for rule DTOs that holds an account id, a name and remark, default and flex flags,
 * a default value, and links to a scope rule and a common rule, each kept both as an id and as a
 * loaded object. FlexRuleDTO and GlComRuleDTO add no fields, so their state lives here. copyTo
 * moves the scalar part of that state from one instance to another.
 */
package gov.calridor.fasp.gl.ctrlrule.dto;

import gov.calridor.fasp.rule.rucomitem.dto.RuComMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.framework.dto.CommonDTO;

import java.util.List;

public abstract class AbstractRuleDTO extends CommonDTO {
	private int flexruleid;

	private int acctid;

	/**
	 * Boxed Integer, like comruleid, so it can hold null, while the int fields default to 0.
	 */
	private Integer scoperuleid;

	/**
	 * Raw List; this class does not fix the element type.
	 */
	private List scoperules;
	
	private Integer comruleid;
	
	private RuComMainDTO comrule;
	
	private String name;
	
	private String remark;
	
	private int isdefault;
	
	private int isflex;
	
	private RuScopeMainDTO scoperule;
	
	private int defaultvalue;

	public int getDefaultvalue() {
		return defaultvalue;
	}

	public void setDefaultvalue(int defaultvalue) {
		this.defaultvalue = defaultvalue;
	}

	public int getFlexruleid() {
		return flexruleid;
	}

	public int getAcctid() {
		return acctid;
	}

	public String getName() {
		return name;
	}

	public String getRemark() {
		return remark;
	}


	public void setFlexruleid(int flexruleid) {
		this.flexruleid = flexruleid;
	}

	public void setAcctid(int acctid) {
		this.acctid = acctid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	
	
	
	public Integer getScoperuleid() {
		return scoperuleid;
	}

	public void setScoperuleid(Integer scoperuleid) {
		this.scoperuleid = scoperuleid;
	}

	public List getScoperules() {
		return scoperules;
	}

	public void setScoperules(List scoperules) {
		this.scoperules = scoperules;
	}

	public RuComMainDTO getComrule() {
		return comrule;
	}

	public void setComrule(RuComMainDTO comrule) {
		this.comrule = comrule;
	}

	public Integer getComruleid() {
		return comruleid;
	}

	public void setComruleid(Integer comruleid) {
		this.comruleid = comruleid;
	}

	public int getIsdefault() {
		return isdefault;
	}

	public void setIsdefault(int isdefault) {
		this.isdefault = isdefault;
	}

	public int getIsflex() {
		return isflex;
	}

	public void setIsflex(int isflex) {
		this.isflex = isflex;
	}





	/**
	 * Copies the scalar settings and the two link ids into target by direct field assignment.
	 * flexruleid, the scoperules list and the comrule and scoperule objects are not copied, so
	 * target keeps its own values for them. A null target throws NullPointerException.
	 */
	public void copyTo(AbstractRuleDTO target)
	{
		target.acctid = this.acctid;
		target.isflex = this.isflex;
		target.isdefault = this.isdefault;
		target.comruleid = this.comruleid;
		target.remark = this.remark;
		target.name = this.name;
		target.scoperuleid = this.scoperuleid;
		target.defaultvalue = this.defaultvalue;
	}

	public RuScopeMainDTO getScoperule() {
		return scoperule;
	}

	public void setScoperule(RuScopeMainDTO scoperule) {
		this.scoperule = scoperule;
	}





}
