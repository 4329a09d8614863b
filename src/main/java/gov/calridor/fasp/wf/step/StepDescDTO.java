/*
 * Describes one step of a workflow definition: its ids, code, name, type, timing, flags and linked
 * action ids, plus a set of permission objects. getListByRs turns rows from a JDBC ResultSet into
 * these objects by walking the cursor and handing each row to getDtoByRs. Permissions are not read
 * from the row; they must be added afterwards through addPermission or setPermissions. compareTo
 * ranks two steps by the numeric value of their step codes.
 */
package gov.calridor.fasp.wf.step;

import gov.calridor.fasp.wf.action.PermissionDescDTO;
import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StepDescDTO extends CommonDTO implements Serializable {

	private static final long serialVersionUID = 2708070708696220025L;

	/**
	 * Builds a new StepDescDTO for each row from the cursor's current position to the end,
	 * ignoring this object's own fields. An empty result set gives an empty list, and the result
	 * set is left open for the caller.
	 */
	public List getListByRs(ResultSet rs) throws SQLException {
		List list = new ArrayList();
		while (rs.next()) {

			StepDescDTO stepDescDTO = new StepDescDTO();
			getDtoByRs(stepDescDTO, rs);
			list.add(stepDescDTO);
		}

		return list;
	}

	/**
	 * Fills the given DTO, not this one, from the current row. Every column named below must be
	 * present, or the driver throws SQLException.
	 */
	public void getDtoByRs(StepDescDTO stepDescDTO, ResultSet rs)
			throws SQLException {
		stepDescDTO.setAuto(rs.getBoolean("auto"));
		// getInt yields 0 for SQL NULL, so days is never null after loading.
		stepDescDTO.setDays(new Integer(rs.getInt("days")+""));
		// The four nullable action and workflow ids are checked with getObject first, and NULL
		// becomes 0. A NULL deleteactionid loads as 0 and a stored 12 loads as 12.
		stepDescDTO.setDeleteactionid(new Integer((rs.getObject("deleteactionid")==null)?"0":rs.getInt("deleteactionid")+""));
		stepDescDTO.setFuncid(rs.getInt("funcid"));
		stepDescDTO.setModifyactionid(new Integer((rs.getObject("modifyactionid")==null)?"0":rs.getInt("modifyactionid")+""));
		stepDescDTO.setModifyflag(rs.getBoolean("modifyflag"));
		stepDescDTO.setName(rs.getString("name"));
		stepDescDTO.setPauseflag(rs.getBoolean("pauseflag"));
		stepDescDTO.setPosition(rs.getString("position"));
		stepDescDTO.setSrcwfdescid(new Integer((rs.getObject("srcwfdescid")==null)?"0":rs.getInt("srcwfdescid")+""));
		stepDescDTO.setStepcode(rs.getString("stepcode"));
		stepDescDTO.setStepdescid(rs.getInt("stepdescid"));
		stepDescDTO.setSuspendactionid(new Integer((rs.getObject("suspendactionid")==null)?"0":rs.getInt("suspendactionid")+""));
		stepDescDTO.setType(rs.getByte("type"));
		stepDescDTO.setWfdescid(rs.getInt("wfdescid"));
	}

	private String name;
	/**
	 * Starts as an empty HashSet on every instance, so rows loaded by getDtoByRs carry no
	 * permissions.
	 */
	private Set permissions = new HashSet();
	private int stepdescid;
	private String stepcode;
	private byte type;
	private int wfdescid;
	private int funcid;
	private boolean auto = false;
	private Integer days;
	private String position;
	private Integer suspendactionid;
	private Integer deleteactionid;
	private Integer srcwfdescid;
	private Integer modifyactionid;
	private boolean modifyflag;
	private boolean pauseflag;

	// 为一步骤增加权限
	// 参数：PermissionDescDTO权限
	// 返回：为一步骤增加权限的集合
	public Set addPermission(PermissionDescDTO permission) {
		permissions.add(permission);
		return permissions;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	// 得到一步骤所有权限
	// 返回permissions
	public Set getPermissions() {
		return permissions;
	}

	// 设置一步骤所有权限
	// 参数permissions
	public void setPermissions(Set permissions) {
		this.permissions = permissions;
	}

	public int getStepdescid() {
		return stepdescid;
	}

	public void setStepdescid(int stepdescid) {
		this.stepdescid = stepdescid;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public boolean isAuto() {
		return auto;
	}

	public boolean getAuto() {
		return auto;
	}

	public void setAuto(boolean autoexecute) {
		this.auto = autoexecute;
	}

	public int getWfdescid() {
		return wfdescid;
	}

	public void setWfdescid(int wfdescid) {
		this.wfdescid = wfdescid;
	}

	public int getFuncid() {
		return funcid;
	}

	public void setFuncid(int funcid) {
		this.funcid = funcid;
	}

	public Integer getDays() {
		return days;
	}

	public void setDays(Integer days) {
		this.days = days;
	}

	public String getStepcode() {
		return stepcode;
	}

	public void setStepcode(String stepcode) {
		this.stepcode = stepcode;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public Integer getDeleteactionid() {
		return deleteactionid;
	}

	public void setDeleteactionid(Integer deleteactionid) {
		this.deleteactionid = deleteactionid;
	}

	public Integer getSuspendactionid() {
		return suspendactionid;
	}

	public void setSuspendactionid(Integer suspendactionid) {
		this.suspendactionid = suspendactionid;
	}

	public Integer getModifyactionid() {
		return modifyactionid;
	}

	public void setModifyactionid(Integer modifyactionid) {
		this.modifyactionid = modifyactionid;
	}

	public boolean isModifyflag() {
		return modifyflag;
	}

	public void setModifyflag(boolean modifyflag) {
		this.modifyflag = modifyflag;
	}

	public boolean isPauseflag() {
		return pauseflag;
	}

	public boolean getPauseflag() {
		return pauseflag;
	}

	public void setPauseflag(boolean pauseflag) {
		this.pauseflag = pauseflag;
	}
	
	public Integer getSrcwfdescid() {
		return srcwfdescid;
	}

	public void setSrcwfdescid(Integer srcwfdescid) {
		this.srcwfdescid = srcwfdescid;
	}

	public boolean getModifyflag() {
		return modifyflag;
	}

	/**
	 * Returns true only when this step code is numerically greater than the other's, counting null
	 * or empty codes as 0. "10" against "9" gives true, and a non-numeric code such as "A1" throws
	 * NumberFormatException.
	 */
	public boolean compareTo(StepDescDTO other) {
		int x = 0;
		if (this.stepcode == null || this.stepcode.equalsIgnoreCase("")) {
		} else {
			x = Integer.valueOf(this.stepcode);
		}

		int o = 0;
		if (other.getStepcode() == null
				|| other.getStepcode().equalsIgnoreCase("")) {
		} else {
			o = Integer.valueOf(other.getStepcode());
		}

		if (x > o) {
			return true;
		}

		return false;
	}
}
