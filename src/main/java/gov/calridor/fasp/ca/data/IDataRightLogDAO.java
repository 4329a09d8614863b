package gov.calridor.fasp.ca.data;

import gov.calridor.framework.util.PaginationDTO;

import java.util.List;

/**
 * Persistence for data-right change logs, plus lookups of rights granted directly to a user or to
 * a role.
 */
public interface IDataRightLogDAO {
	/**
	 * 创建查询规则权限调整日志记录。
	 * @param dto
	 */
	public void createDataRightLog(DataRightLogDTO dto);

	
	/**
	 * 创建查询表单权限调整日志记录。
	 * @param dto
	 */
	public void createDataRightSubLog(DataRightSubLogDTO dto);
	
	/**
	 * 根据给定的pageIndex和pageItemCount取出对应范围的查询规则权限日志记录。
	 * @param pageIndex
	 * @param pageItemCount
	 * @return
	 */
	public List findDataRightLog(int pageIndex,int pageItemCount);
	
	/**
	 * 根据给定的规则日志id取得前一个规则日志的日志id。
	 * @param logId
	 * @return
	 */
	public int findPrevLogId(int logId);
	
	/*
	 * 分页查询表单权限日志。
	 */
	public PaginationDTO findDataRightSubLog(String orderbyfield,PaginationDTO dto);
	
	/**
	 * Overload of the paginated finder: takes a single log id and returns one sub log entry.
	 */
	public DataRightSubLogDTO findDataRightSubLog(int logId);
	
	/**
	 * 查询直接授权给指定用户的权限。
	 * @param userId
	 * @return
	 */
	public List findDataRightByUserId(int userId);
	
	/**
	 * 查询授权给指定角色的权限。
	 * @param roleId
	 * @return
	 */
	public List findDataRightByRoleId(int roleId);
	
}
