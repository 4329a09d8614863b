/*
 * Plain serializable bean carrying eight fields of a scope rule's main record. These are the same
 * as RuScopeMainLogDTO's rule fields without setelement, and the class has only getters and
 * setters.
 */
package gov.calridor.fasp.rule.scoperulecfg.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class ZRuScopeMainDTO extends CommonDTO implements Serializable{
	private static final long serialVersionUID = -7815189204145259497L;

	private int scoperuleid;

	private String scoperulename;

	private String remark;

	private String action;

	private int ruletypeid;

	/**
	 * rusortid and salience are Integer, so they stay null until set, while the int fields default
	 * to 0. Callers that unbox them must handle null.
	 */
	private Integer rusortid;

	private String tablecode;

	private Integer salience;

	

	

	public ZRuScopeMainDTO() {

	}

	public int getScoperuleid() {
		return scoperuleid;
	}

	public void setScoperuleid(int scoperuleid) {
		this.scoperuleid = scoperuleid;
	}

	public String getScoperulename() {
		return scoperulename;
	}

	public void setScoperulename(String scoperulename) {
		this.scoperulename = scoperulename;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public int getRuletypeid() {
		return ruletypeid;
	}

	public void setRuletypeid(int ruletypeid) {
		this.ruletypeid = ruletypeid;
	}

	public Integer getRusortid() {
		return rusortid;
	}

	public void setRusortid(Integer rusortid) {
		this.rusortid = rusortid;
	}

	public String getTablecode() {
		return tablecode;
	}

	public void setTablecode(String tablecode) {
		this.tablecode = tablecode;
	}

	public Integer getSalience() {
		return salience;
	}

	public void setSalience(Integer salience) {
		this.salience = salience;
	}

	

}
