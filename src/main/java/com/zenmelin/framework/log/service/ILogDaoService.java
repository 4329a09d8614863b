package com.zenmelin.framework.log.service;

import com.zenmelin.framework.dto.PaginationDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.log.dto.ConditionDTO;
import com.zenmelin.framework.log.dto.LogDTO;
import com.zenmelin.framework.log.dto.OrderDTO;

import java.util.Collection;
import java.util.List;

/**
 * 日志DAO服务类
 *
 */
public interface ILogDaoService <T extends LogDTO> {
	/**
	 * 保存日志
	 * @param dto
	 * @throws AppException
	 */
	public void saveLog(T dto, String logname, String appid) throws AppException;
	
	/**
	 * 保存日志
	 * @param dto
	 * @throws AppException
	 */
	public void saveLogs(Collection<T> dto, String logname, String appid, String sysAppid) throws AppException;
	
	/**
	 * 根据条件查询日志
	 * @param conditions
	 * @param fields
	 * @return 返回 Collention<T>对象
	 * @throws AppException
	 */
	public Collection<T> query(List<ConditionDTO> conditions, List<OrderDTO> fields,String logname, String appid) throws AppException;
	
	/**
	 * 根据时间查询日志
	 * @param fields
	 * @param collsystemtimes
	 * @return
	 * @throws AppException
	 */
	public Collection<T> queryByTime(List<OrderDTO> fields, Collection<String> collsystemtimes,String logname, String appid) throws AppException;
	
	/**
	 * 根据GUID查询日志对象
	 * @param GUID
	 * @param createtimes
	 * @return
	 * @throws AppException
	 */
	public T queryByGuid(String GUID,Collection<String> createtimes,String logname, String appid) throws AppException;
	
	/**
	 * 根据时间来查询分页日志内容
	 * @param collsystemtimes
	 * @param page
	 * @param fields
	 * @return PaginationDTO 对象
	 * @throws AppException
	 */
	public PaginationDTO getPageDataByTime(Collection<String> collsystemtimes,PaginationDTO page,
			List<OrderDTO> fields,String logname, String appid)  
			throws AppException ;
	
	/**
	 * 带条件分页查询
	 * @param conditions
	 * @param page
	 * @param fields
	 * @param logname
	 * @param appid
	 * @return
	 * @throws AppException
	 */
	public PaginationDTO getPageDataByCon(List<ConditionDTO> conditions,
			PaginationDTO page, List<OrderDTO> fields, String logname, String appid)
			throws AppException;
}
