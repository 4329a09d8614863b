/*
 * Passes role log queries straight to the injected RoleLogBO, which must be set through
 * setRoleLogBO before any call.
 */
package gov.calridor.fasp.ca.role;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

import java.util.Map;

public class RoleLogBPO implements IRoleLogBPO {
	private RoleLogBO roleLogBO;

	/**
	 * Returns the current and previous function-right lists built by RoleLogBO.
	 */
	public Map findFuncRightLog(int logsubid) throws AppException {
		return this.roleLogBO.findFuncRightLog(logsubid);
	}

	public PaginationDTO findRoleLog(String filter, PaginationDTO page) throws AppException {
		return this.roleLogBO.findRoleLog(filter, page);
	}

	public Map findRoleLogDetail(int logsubid) throws AppException {
		return this.roleLogBO.findRoleLogDetail(logsubid);
	}

	public RoleLogBO getRoleLogBO() {
		return roleLogBO;
	}

	public void setRoleLogBO(RoleLogBO roleLogBO) {
	
		this.roleLogBO = roleLogBO;
	}

}
