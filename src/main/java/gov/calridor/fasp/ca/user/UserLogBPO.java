/*
 * Facade over the read side of UserLogBO. Each method passes its arguments through unchanged and
 * returns the result, so userLogBO must be set through its setter before any call.
 */
package gov.calridor.fasp.ca.user;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

import java.util.Map;

public class UserLogBPO implements IUserLogBPO {
	
	private UserLogBO userLogBO;

	public PaginationDTO findUserLog(String adminwhere, PaginationDTO p) throws AppException{
		return userLogBO.findUserLog(adminwhere, p);
	}
	
	public Map findUserLogDetail(int logsubid) throws AppException{
		return userLogBO.findUserLogDetail(logsubid);
	}
	
	public Map findUserRoleLog(int logsubid) throws AppException{
		return userLogBO.findUserRoleLog(logsubid);
	}

	public UserLogBO getUserLogBO() {
		return userLogBO;
	}

	public void setUserLogBO(UserLogBO userLogBO) {
		this.userLogBO = userLogBO;
	}
	 
}
