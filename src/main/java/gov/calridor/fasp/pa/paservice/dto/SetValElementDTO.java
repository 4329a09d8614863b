/*
 * Carries the settings for one budget-subject dimension: the restricting element ids, control
 * level, restriction object, usage range and scope elements. The int fields default to 0 when
 * unset, which by their own codes means this-level control, same object and leaf-level range.
 */
package gov.calridor.fasp.pa.paservice.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.util.List;

public class SetValElementDTO extends CommonDTO {
	private static final long serialVersionUID = -8940255129918142812L;
	/**
	 * 预算主体对应的维度
	 */
	private String setvalelement;
	/**
	 * 限定范围的element
	 */
	private List elementidlist;

	/**
	 * 控制水平:0本级，1：逐级，2逐上
	 */
	private int ctrllevel;
	/**限制对象:0：相同，1：相应级
	 * 
	 */
	private int distinction; 
	/**
	 * 使用范围 0末级
	 */
	private int valuetype;
	
	/**
	 * Held and returned as given, with no copy, and null until setScopeelements is called.
	 */
	private List scopeelements;
	
	public String getSetvalelement() {
		return setvalelement;
	}
	public void setSetvalelement(String setvalelement) {
		this.setvalelement = setvalelement;
	}
	public List getScopeelements() {
		return scopeelements;
	}
	public void setScopeelements(List scopeelements) {
		this.scopeelements = scopeelements;
	}
	public int getCtrllevel() {
		return ctrllevel;
	}
	public int getDistinction() {
		return distinction;
	}
	public int getValuetype() {
		return valuetype;
	}
	public void setCtrllevel(int ctrllevel) {
		this.ctrllevel = ctrllevel;
	}
	public void setDistinction(int distinction) {
		this.distinction = distinction;
	}
	public void setValuetype(int valuetype) {
		this.valuetype = valuetype;
	}
	public List getElementidlist() {
		return elementidlist;
	}
	public void setElementidlist(List elementidlist) {
		this.elementidlist = elementidlist;
	}
}
