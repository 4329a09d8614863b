/*
 * A log service that forwards every save and query to an ILogDaoService picked by DaoFatory from a
 * LogServiceEnum, adding the stored operateid and appid to each call. Results come back from the
 * DAO untyped and are cast to T here. The varargs overloads turn their times into a list and reuse
 * the Collection overloads, or pass null to the DAO when no time is given. Calls need the
 * three-argument constructor, since daoservice otherwise stays null.
 */
package com.zenmelin.framework.log.service.impl.orcl;

import com.zenmelin.framework.dto.PaginationDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.log.ILogService;
import com.zenmelin.framework.log.dao.DaoFatory;
import com.zenmelin.framework.log.dto.ConditionDTO;
import com.zenmelin.framework.log.dto.LogDTO;
import com.zenmelin.framework.log.dto.OrderDTO;
import com.zenmelin.framework.log.enums.LogServiceEnum;
import com.zenmelin.framework.log.service.ILogDaoService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 
 * 功能说明： ORACLE日志的实现
 * <p>
 * application name: framework<br>
 *              
 *
 * @param <T> LogDTO
 */
public class OrclLogServiceImpl<T extends LogDTO> implements ILogService<T> {

	
	/**
	 * Both ids are fixed at construction and passed unchanged as the last arguments of every DAO
	 * call.
	 */
	private String operateid;
	private String appid;
	
	public OrclLogServiceImpl() {
	}

	/**
	 * @param operateid
	 * @param appid
	 * @param serviceenum
	 */
	public OrclLogServiceImpl(String operateid,String appid,LogServiceEnum serviceenum){
		this.operateid = operateid;
		this.appid = appid;
		// Field initializers run before the constructor body, so this assignment is not undone by
		// the later "= null" declaration.
		daoservice = DaoFatory.getDao(serviceenum);
	}
	
	/**
	 * 日志数据操作接口
	 */
	private ILogDaoService daoservice = null;

	@Override
	public void save(T dto) throws AppException {
		daoservice.saveLog(dto, operateid,appid);
	}


	@SuppressWarnings("unchecked")
	@Override
	public void save(Collection<T> dtos) throws AppException {
		// The DAO receives null as its fourth argument.
		daoservice.saveLogs(dtos, operateid,appid,null);
	}


	@Override
	public Collection<T> query(List<ConditionDTO> conditions,List<OrderDTO> fields) throws AppException {
		return (Collection<T>)daoservice.query(conditions, fields,operateid,appid);
	}
	

	@Override
	public Collection<T> queryByTime(	List<OrderDTO> fields,Collection<String> createtimes) throws AppException {
		return (Collection<T>)daoservice.queryByTime(fields, createtimes, operateid,appid);
	}

	@Override
	public T queryByGuid(String guid, Collection<String> createtimes)
			throws AppException {
		 @SuppressWarnings("unchecked")
		 T dto = (T) daoservice.queryByGuid(guid, createtimes, operateid, appid);
		return dto;
	}
	
	@Override
	public T queryByGuid(String guid) throws AppException {
		 @SuppressWarnings("unchecked")
		 T dto = (T) daoservice.queryByGuid(guid, null, operateid, appid);
		return dto;
	}

  @Override
	public Collection<T> queryByTime(List<OrderDTO> fields, String... systemtimes)
			throws AppException {
		Collection<T> list = null;
		// For queryByTime(fields, "t1", "t2") the list [t1, t2] goes to the Collection overload;
		// with no times the DAO gets null createtimes.
		if (systemtimes.length > 0) {
			List<String> times = new ArrayList<String>();
			for (String time : systemtimes) {
				times.add(time);
			}
			list = queryByTime(fields, times);
			return list;
		}
		list = (Collection<T>) daoservice.queryByTime(fields, null, operateid, appid);
		return list;
	}

	@Override
	public PaginationDTO queryPagingDataByTime(List<OrderDTO> fields, PaginationDTO page, Collection<String> systemtimes) throws AppException {
		return daoservice.getPageDataByTime(systemtimes,page, fields,operateid,appid);
	}

	@Override
	public PaginationDTO queryPagingDataByTime(List<OrderDTO> fields, PaginationDTO page, String... systemtimes) throws AppException {
		PaginationDTO pagedto = null;
		// Same split as the list query: given times go to the Collection overload, and none gives
		// a null time collection.
		if(systemtimes.length > 0){
			List<String> times = new ArrayList<String>();
			for (String time : systemtimes) {
				times.add(time);
			}
			pagedto = queryPagingDataByTime(fields, page, times);
			return pagedto;
		}
		pagedto = daoservice.getPageDataByTime(null, page, fields,operateid,appid);
		return pagedto;
	}

	@Override
	public PaginationDTO query(List<ConditionDTO> conditions,PaginationDTO page, List<OrderDTO> fields) throws AppException {
		return daoservice.getPageDataByCon(conditions,page, fields,operateid,appid);
	}
}
