package gov.calridor.fasp.ca.user;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

import java.util.Map;

/**
 * 用户LOGBPO
 * 
 */
public interface IUserLogBPO {
	/**
	 * 分页查询用户日志信息
	 * 
	 * @param condition
	 * @param page
	 * @return
	 */
	public PaginationDTO findUserLog(String condition, PaginationDTO page)
			throws AppException;

	/**
	 * 查询用户日志详细与其之前存在的版本进行比较后的信息
	 * 
	 * @param logid
	 * @return
	 */
	public Map findUserLogDetail(int logid) throws AppException;

	/**
	 * 查询用户角色日志
	 * 
	 * @param logid
	 * @return
	 */
	public Map findUserRoleLog(int logid) throws AppException;
}
