/*
 * Declares log-name lookups and registration: table existence, stored names, all log ids, months
 * per log id, and the object types and column details recorded for them.
 */
package com.zenmelin.framework.log;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.log.dto.LogNameDTO;

import java.util.List;
import java.util.Map;

public interface ILogNameService {

	public boolean isExistTable(String tableName);
	
	public List<LogNameDTO> queryLogNames();
	
	public void save(LogNameDTO logName) throws AppException;
	
	List<String> getAllLogIds();
	
	Map getMonthByLogId(String logId);
	
	/**
	 * 记录表中对象类型
	 */
	void registerObj(String logId, String appId, String objName);
	
	/**
	 * 注册表中对象列信息
	 */
	void registerObjCol(String objName, Map<String, String> colInfos);
	
}
