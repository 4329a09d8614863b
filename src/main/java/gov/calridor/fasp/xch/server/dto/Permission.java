/*
 * Serializable bean for one permission: id, code, name and remark, plus a raw Set of role links.
 * No equals or hashCode is overridden, so two Permission objects are equal only when they are the
 * same instance.
 */
package gov.calridor.fasp.xch.server.dto;

import java.io.Serializable;
import java.util.Set;

/**
 * 权限
 */
public class Permission implements Serializable {
	private Integer permissionId;
	private String permissionCode;
	private String permisssionName;
	private String remark;

	/**
	 * Stored as given by setRolePermissions and returned as the same set by getRolepPrmissions;
	 * nothing in this class fills it.
	 */
	private Set rolePermissions;

	public Integer getPermissionId() {
		return permissionId;
	}

	public void setPermissionId(Integer permissionId) {
		this.permissionId = permissionId;
	}

	public String getPermissionCode() {
		return permissionCode;
	}

	public void setPermissionCode(String permissionCode) {
		this.permissionCode = permissionCode;
	}

	public String getPermisssionName() {
		return permisssionName;
	}

	public void setPermisssionName(String permisssionName) {
		this.permisssionName = permisssionName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Set getRolepPrmissions() {
		return rolePermissions;
	}

	public void setRolePermissions(Set rolePermissions) {
		this.rolePermissions = rolePermissions;
	}

	/**
	 * Prints only permissionId, so code, name and remark never appear in output from this method.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[Permission:");
		sb.append("permissionId=").append(permissionId);
		sb.append("]");
		return sb.toString();
	}
}
