package gov.calridor.fasp.ca.user;

import gov.calridor.framework.util.PaginationDTO;

/**
 * Stores and reads user log rows; findPrevLogId links a log entry to its predecessor.
 */
public interface IUserLogDAO {
	/**
	 * 创建用户日志
	 * 
	 * @param userLog
	 */
	public void createUserLog(UserLogDTO userLog);

	/**
	 * 分页查询用户日志信息
	 * 
	 * @param condition
	 * @param page
	 * @return
	 */
	public PaginationDTO findUserLog(String condition, PaginationDTO page);

	/**
	 * 查询用户日志
	 * 
	 * @param logid
	 * @return
	 */
	public UserLogDTO findUserLog(int logid);

	/**
	 * 查询用户日志前一版本的logid
	 * 
	 * @param logid
	 * @return
	 */
	public int findPrevLogId(int logid);
}
