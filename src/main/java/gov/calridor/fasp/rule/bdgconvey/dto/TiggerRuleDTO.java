/*
 * Bean for one trigger rule, read in full by BdgConveyDAO.findAllTiggerRule and written through
 * saveAll, update and deleteAll; it ties a trigger name and work type to a scope rule and a sort
 * attribute by plain int ids.
 */
package gov.calridor.fasp.rule.bdgconvey.dto;

import gov.calridor.framework.dto.CommonDTO;

public class TiggerRuleDTO extends CommonDTO{
	/*
	 * 触发器ID
	 */
	private int id;
	/*
	 * 触发器名称
	 */
	private String tiggername;
	/*
	 * 工作类型
	 */
	private int worktype;
	/*
	 * 适用范围规则适用的规划分类属性ID
	 */
	private int rusortid;
	/*
	 * 适用范围规则ID
	 */
	private int scoperuleid;
	/*
	 * 备注
	 */
	private String remark;
 
	
	/**
	 * id is a primitive int, so a rule whose id was never set reports 0 rather than null.
	 */
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public int getScoperuleid() {
		return scoperuleid;
	}
	public void setScoperuleid(int scoperuleid) {
		this.scoperuleid = scoperuleid;
	}
	public String getTiggername() {
		return tiggername;
	}
	public void setTiggername(String tiggername) {
		this.tiggername = tiggername;
	}
	public int getWorktype() {
		return worktype;
	}
	public void setWorktype(int worktype) {
		this.worktype = worktype;
	}
	public int getRusortid() {
		return rusortid;
	}
	public void setRusortid(int rusortid) {
		this.rusortid = rusortid;
	}

}
