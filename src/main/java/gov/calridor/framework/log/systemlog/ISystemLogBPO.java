package gov.calridor.framework.log.systemlog;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

/**
 * 平台日志BPO接口 定义日志的相关操作
 */
public interface ISystemLogBPO
{
	/**
	 * 根据查询条件 查找日志信息
	 * @param filter  查询表达式
	 * @param page  分页信息 如果为单个实体查询则设为NULL
	 * @return
	 * @throws AppException
	 */
	public PaginationDTO findLogMessage(String filter, PaginationDTO page)throws AppException;
	
	/**
	 * 根据日志类型及查询条件 查找日志信息
	 * @param logtype  日志类型
	 * @param filter  查询表达式
	 * @param page  分页信息 如果为单个实体查询则设为NULL
	 * @return
	 * @throws AppException
	 */
	public PaginationDTO findLogMessage(int logtype, String filter, PaginationDTO page)throws AppException;
	
	public void createLogMessage(SystemLog log) throws AppException;
	
	public int getTableLogType(String tableCode);
	
	public int getLogSeq();
	
}
