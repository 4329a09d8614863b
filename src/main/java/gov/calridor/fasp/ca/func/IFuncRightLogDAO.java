/*
 * Contract for writing function-right log rows, reading them by log and role id, and reading a
 * role's current rights.
 */
package gov.calridor.fasp.ca.func;

import gov.calridor.fasp.ca.role.RoleDTO;

import java.util.List;

/**
 * Purpose : 角色授权日志档案化接口
 * 
 */
public interface IFuncRightLogDAO {
	// 日志档案化
	public void createFuncRightLog(FuncRightLogDTO roleLog);

	// 查询角色日志档案信息
	public List findFuncRightLog(int logid, int roleid);

	public int findPrevLogId(int roleid);

	public List findFuncRightByRole(RoleDTO role);

}
