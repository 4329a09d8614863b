/*
 * Holds one workflow action definition as a mutable bean: its code, name, type, start and end
 * status, source and target steps, nullable control flags, and sets of condition and permission
 * descriptions. getListByRs walks a JDBC result set and hands each fresh instance to getDtoByRs,
 * which copies the scalar columns by name. The step objects, the condition and permission sets,
 * the sub-actions and the cancel field are not filled from the row, so callers must set them. Step
 * objects and their numeric ids are stored independently, and setting one does not update the
 * other.
 */
package gov.calridor.fasp.wf.action;

import gov.calridor.fasp.wf.step.StepDescDTO;
import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 流程动作描述
 */
public class ActionDescDTO extends CommonDTO implements Serializable {

	/**
	 * 序列值
	 */
	private static final long serialVersionUID = 5301955076760347589L;

	
	// Fields
	
	private int actiondescid;

	/** 动作编码 **/
	private String actioncode;

	/** 动作名称  **/
	private String name;

	/** 动作类型 **/
	private byte type;

	/** 对应功能标识 **/
	private Integer funcid;

	/** 是否保留核算转向节点 **/
	private Integer keepacct;

	/** 控制级别(是否检查核算节点结构) **/
	private Integer ctrllevel;

	/** 起始步骤 **/
	private StepDescDTO srcstep;

	/** 目标步骤 **/
	private StepDescDTO deststep;

	/** 起始状态（老状态）**/
	private String startstatus;

	/** 终止状态（新状态）**/
	private String endstatus;
	/** 条件规则 **/
	private Set conditions = new HashSet(); // 动作条件描述集合
	/** 权限规则 **/
	private Set permissions = new HashSet(); // 动作权限描述集合
	/**
	 * Read from the boolean finish column. isFinish and getFinish both return this same value.
	 */
	private boolean finish = false;

	/** 流程标识 **/
	private int wfdescid;
	/**主动作标识**/
	private Integer mainactiondescid;

	/**子动作**/
	private List subactions;

	/**
	 * Loaded from the cancelflag column. The separate cancel field below changes only through
	 * setCancel, and the two are not linked.
	 */
	private boolean cancelflag;
	/***是否撤销动作* */
	private boolean cancel = false;

	/**
	 * Nullable: it stays null when the billstatus column is SQL NULL instead of becoming 0.
	 */
	private Integer billstatus;
	/**
	 * 岗位
	 */
	private String position;
	/**
	 * 是否主动作
	 */
	private boolean mainactionflag;

	/**是否返回**/
	private boolean untreadflag;
	/**返回动作标识**/
	private Integer untreadactionid;
	/**返回状态**/
	private String untreadstatus;
	/**起始步骤标识*/
	private int srcstepid;
	/**目标步骤标识*/
	private int deststepid;
	/**
	 * 从结果集逐行读取动作描述
	 * 
	 * @param rs
	 * @return 动作描述列表
	 * @throws SQLException
	 */
	@Override
	public List getListByRs(ResultSet rs) throws SQLException {
		// Each row gets its own new instance, and the fields of the object this is called on stay
		// untouched. An empty result set yields an empty list, not null.
		List list = new ArrayList();
		while (rs.next()) {
			ActionDescDTO actionDescDTO = new ActionDescDTO();
			getDtoByRs(actionDescDTO, rs);
			list.add(actionDescDTO);
		}
		return list;
	}
	
	/**
	 * Fills the DTO passed in, not this one. It reads all 21 columns by name, so the query must
	 * select each of them or JDBC throws SQLException.
	 */
	public void getDtoByRs(ActionDescDTO actionDescDTO,ResultSet rs) throws SQLException{
		actionDescDTO.setActiondescid(rs.getInt("actiondescid"));
		actionDescDTO.setName(rs.getString("name"));
		actionDescDTO.setType(rs.getByte("type"));
		actionDescDTO.setStartstatus(rs.getString("startstatus"));
		actionDescDTO.setEndstatus(rs.getString("endstatus"));
		// Boolean columns such as finish, cancelflag, mainactionflag and untreadflag map SQL NULL
		// to false.
		actionDescDTO.setFinish(rs.getBoolean("finish"));
		// getInt returns 0 for SQL NULL, so the column is checked with getObject first to keep
		// NULL as a null Integer. A stored 0 still becomes Integer 0. keepacct, ctrllevel,
		// mainactiondescid, billstatus and untreadactionid follow the same pattern.
		actionDescDTO.setFuncid(rs.getObject("funcid")==null?null:new Integer(rs.getInt("funcid")));
		actionDescDTO.setKeepacct(rs.getObject("keepacct")==null?null:new Integer(rs.getInt("keepacct")));
		// Plain int columns such as wfdescid, srcstepid and deststepid map SQL NULL to 0, so here
		// 0 cannot be told apart from a missing value.
		actionDescDTO.setWfdescid(rs.getInt("wfdescid"));
		actionDescDTO.setSrcstepid(rs.getInt("srcstepid"));
		actionDescDTO.setDeststepid(rs.getInt("deststepid"));
		actionDescDTO.setCtrllevel(rs.getObject("ctrllevel")==null?null:new Integer(rs.getInt("ctrllevel")));
		actionDescDTO.setMainactiondescid(rs.getObject("mainactiondescid")==null?null:new Integer(rs.getInt("mainactiondescid")));
		actionDescDTO.setCancelflag(rs.getBoolean("cancelflag"));
		actionDescDTO.setBillstatus(rs.getObject("billstatus")==null?null:new Integer(rs.getInt("billstatus")));
		actionDescDTO.setActioncode(rs.getString("actioncode"));
		actionDescDTO.setPosition(rs.getString("position"));
		actionDescDTO.setMainactionflag(rs.getBoolean("mainactionflag"));
		actionDescDTO.setUntreadstatus(rs.getString("untreadstatus"));
		actionDescDTO.setUntreadflag(rs.getBoolean("untreadflag"));
		actionDescDTO.setUntreadactionid(rs.getObject("untreadactionid")==null?null:new Integer(rs.getInt("untreadactionid")));

	}
	/**
	 * @return the actiondescid
	 */
	public int getActiondescid() {
		return actiondescid;
	}

	/**
	 * @param actiondescid
	 *            the actiondescid to set
	 */
	public void setActiondescid(int actiondescid) {
		this.actiondescid = actiondescid;
	}

	/**
	 * @return conditions 返回 conditions。
	 */
	public Set getConditions() {
		// Returns the internal set itself, not a copy, so changes made through it alter this
		// action.
		return conditions;
	}

	/**
	 * @param conditions
	 *            设置 conditions。
	 */
	public void setConditions(Set conditions) {
		this.conditions = conditions;
	}

	/**
	 * Adds to the live set and returns that same set. This relies on conditions being non-null,
	 * which holds unless setConditions was given null. A duplicate, as judged by the element's
	 * equals, leaves the set unchanged.
	 */
	public Set addCondition(ConditionDescDTO condition) {
		this.conditions.add(condition);
		return this.conditions;
	}

	/**
	 * @return endstatus 返回 endstatus。
	 */
	public String getEndstatus() {
		return endstatus;
	}

	/**
	 * @param endstatus
	 *            设置 endstatus。
	 */
	public void setEndstatus(String endstatus) {
		this.endstatus = endstatus;
	}

	/**
	 * @return name 返回 name。
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            设置 name。
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return permissions 返回 permissions。
	 */
	public Set getPermissions() {
		return permissions;
	}

	/**
	 * @param permissions
	 *            设置 permissions。
	 */
	public void setPermissions(Set permissions) {
		this.permissions = permissions;
	}

	/**
	 * Same contract as addCondition, applied to the permission set.
	 */
	public Set addPermission(PermissionDescDTO permission) {
		this.permissions.add(permission);
		return this.permissions;
	}

	/**
	 * @return type 返回 type。
	 */
	public byte getType() {
		return type;
	}

	/**
	 * @param type
	 *            设置 type。
	 */
	public void setType(byte type) {
		this.type = type;
	}

	public void setFinish(boolean finish) {
		this.finish = finish;
	}

	public boolean isFinish() {		
		return finish;
	}

	public boolean getFinish(){
		return finish;
	}

	/** 取目标步骤 **/
	public StepDescDTO getDeststep() {
		return deststep;
	}

	public void setDeststep(StepDescDTO deststep) {
		this.deststep = deststep;
	}

	/** 取起始步骤 **/
	public StepDescDTO getSrcstep() {
		return srcstep;
	}

	public void setSrcstep(StepDescDTO srcstep) {
		this.srcstep = srcstep;
	}

	/** 取流程标识 **/
	public int getWfdescid() {
		return wfdescid;
	}

	/** 设置流程标识 **/
	public void setWfdescid(int wfdescid) {
		this.wfdescid = wfdescid;
	}
	/** 取保留核算转向节点 **/
	public Integer getKeepacct() {
		return keepacct;
	}
	/** 设置保留核算转向节点 **/
	public void setKeepacct(Integer keepacct) {
		this.keepacct = keepacct;
	}
	/** 取控制级别(是否检查核算节点结构) **/
	public Integer getCtrllevel() {
		return ctrllevel;
	}
	/** 设置控制级别(是否检查核算节点结构) **/
	public void setCtrllevel(Integer ctrllevel) {
		this.ctrllevel = ctrllevel;
	}
	/** 取起始状态 **/
	public String getStartstatus() {
		return startstatus;
	}
	/** 设置起始状态 **/
	public void setStartstatus(String startstatus) {
		this.startstatus = startstatus;
	}
	
	/**
	 * Both accessor styles return the same field, so bean tools using either naming convention see
	 * one value.
	 */
	public boolean isCancelflag() {
		return cancelflag;
	}
	public boolean getCancelflag() {
		return cancelflag;
	}
	public void setCancelflag(boolean cancelflag) {
		this.cancelflag = cancelflag;
	}
	/**
	 * 获取主动作标识
	 * @return
	 */
	public Integer getMainactiondescid() {
		return mainactiondescid;
	}
	/**
	 * 设置主动作标识
	 * @param mainactiondescid mainactiondescid
	 */
	public void setMainactiondescid(Integer mainactiondescid) {
		this.mainactiondescid = mainactiondescid;
	}
	/**
	 * @return the billstatus
	 */
	public Integer getBillstatus() {
		return billstatus;
	}

	/**
	 * @param billstatus the billstatus to set
	 */
	public void setBillstatus(Integer billstatus) {
		this.billstatus = billstatus;
	}
	public boolean isCancel() {

		return cancel;
	}
	public boolean getCancel() {
		return cancel;
	}
	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}

	public Integer getFuncid() {
		return funcid;
	}

	public void setFuncid(Integer funcid) {
		this.funcid = funcid;
	}

	/**
	 * Null until setSubactions is called; nothing is loaded here.
	 */
	public List getSubactions() {
		return subactions;
	}

	public void setSubactions(List subactions) {
		this.subactions = subactions;
	}
	public String getActioncode() {
		return actioncode;
	}
	public void setActioncode(String actioncode) {
		this.actioncode = actioncode;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public boolean isMainactionflag() {
		return mainactionflag;
	}
	public boolean getMainactionflag() {
		return mainactionflag;
	}
	public void setMainactionflag(boolean mainactionflag) {
		this.mainactionflag = mainactionflag;
	}
	public boolean isUntreadflag() {
		return untreadflag;
	}
	public boolean getUntreadflag() {
		return untreadflag;
	}
	public void setUntreadflag(boolean untreadflag) {
		this.untreadflag = untreadflag;
	}
	public Integer getUntreadactionid() {
		return untreadactionid;
	}
	public void setUntreadactionid(Integer untreadactionid) {
		this.untreadactionid = untreadactionid;
	}
	public String getUntreadstatus() {
		return untreadstatus;
	}
	public void setUntreadstatus(String untreadstatus) {
		this.untreadstatus = untreadstatus;
	}
	public int getDeststepid() {
		return deststepid;
	}
	public void setDeststepid(int deststepid) {
		this.deststepid = deststepid;
	}
	public int getSrcstepid() {
		return srcstepid;
	}
	public void setSrcstepid(int srcstepid) {
		this.srcstepid = srcstepid;
	}

}
