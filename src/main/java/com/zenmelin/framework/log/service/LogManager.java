/*
 * Administers log storage as a whole. setStoreWay writes the chosen backend into GlobalConfig,
 * dataMigration moves every registered log table between Oracle and MongoDB, and exportdata
 * downloads a channel's months and then purges them from the configured store. The data work goes
 * through the injected ArchiveLogService, and the log table list comes from the logname DAO.
 */
package com.zenmelin.framework.log.service;

import com.zenmelin.framework.cache.service.CacheManager;
import com.zenmelin.framework.log.ArchiveLogService;
import com.zenmelin.framework.log.ILogNameService;
import com.zenmelin.framework.log.ILogService;
import com.zenmelin.framework.log.dto.LogDTO;
import com.zenmelin.framework.log.dto.LogNameDTO;
import com.zenmelin.framework.log.exceptions.LogOperateException;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.ServiceFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 日志管理
 *
 */
public class LogManager implements ILogManager {
	
	private final static Log logger = LogFactory.getLog(CacheManager.class);
	private static HashMap logs = new HashMap();
	private ILogService logservice;
	private ArchiveLogService archiservice;
	private ILogNameService namedao = (ILogNameService)ServiceFactory.getBean("fasp2.logname.dao");
	
	public ILogService getLogservice() {
		return logservice;
	}
	public ArchiveLogService getArchiservice() {
		return archiservice;
	}
	public void setLogservice(ILogService logservice) {
		this.logservice = logservice;
	}
	public void setArchiservice(ArchiveLogService archiservice) {
		this.archiservice = archiservice;
	}
	
	/**
	 * 设置日志存储方式
	 * @param storeWay
	 * @param appid
	 * @throws Exception
	 */
	public void setStoreWay(String storeWay, String appid) throws Exception {
		// Only "mongo" and "oracle" are accepted, and the value is stored per appid under
		// LOG_STORE_WAY.
		if("mongo".equals(storeWay) || "oracle".equals(storeWay)){
			GlobalConfig.updateConfigData("LOG_STORE_WAY", storeWay, appid);
		}else{
			throw new LogOperateException(LogOperateException.C11010005, LogOperateException.M11010005);
		}
	}
	
	/**
	 * 数据迁移,type表示从哪个地方迁出
	 * @param type mongo或oracle
	 * @throws Exception
	 */
	public void dataMigration(String type) throws Exception {
		// Each LogNameDTO carries the Oracle table name, operateid, appid and month used below.
		List<LogNameDTO> tables = namedao.queryLogNames();
		//从oracle迁移数据到mongo
		if("oracle".equals(type)){
			Collection<LogDTO> collections;
			for (LogNameDTO dto : tables) {
				// For each table the data is read, written to MongoDB, and only then deleted from
				// Oracle, so a failed save leaves the source rows in place.
				collections = archiservice.queryOrclData(dto.getOrclname());
				archiservice.saveMongoData(dto.getOperateid(), dto.getAppid(), collections);
				archiservice.delDataByTables(dto.getOrclname());
			}
		//从mongo迁移数据到oracle
		}else if("mongo".equals(type)){
			Collection<LogDTO> collections;
			for (LogNameDTO log : tables) {
				// The MongoDB data for one month is copied into Oracle and then deleted from
				// MongoDB for that same single month.
				collections = archiservice.queryMongoData(log.getOperateid(), log.getAppid(),log.getMonth());
				archiservice.saveOrclData(log.getOperateid(), log.getAppid(),log.getMonth(), collections);
				List<String> list = new ArrayList<String>();
				list.add(log.getMonth());
				archiservice.delMongoDataByMonths(log.getOperateid(),log.getAppid(),list);
			}
		}	
	}

	/**
	 * 日志导出(根据AbstractLogService以及月份)
	 * @param logservice 
	 * @param months 
	 * @throws Exception
	 */
	public void exportdata(AbstractLogService logservice, Collection<String> months) throws Exception {
		// Passing null ordering fields asks for the rows of the given months in the service's
		// default order.
		Collection<LogDTO> list = logservice.queryByTime(null, months);
		// The result is cast to List, so the query must return a List implementation.
		archiservice.down((List) list);
		// The store way is read after the download, and with any value other than "oracle" or
		// "mongo" nothing is deleted.
		String type = GlobalConfig.getConfigData("LOG_STORE_WAY");
		//导出后删除oracle中对应月份的数据
		if("oracle".equals(type)){
			// The months argument must actually be a List, since it is cast here for the delete
			// call.
			archiservice.delOrclDataByMonths(logservice.getLogname(), logservice.getAppid(), (List<String>) months);
		//导出后删除mongo中对应月份的数据
		}else if("mongo".equals(type)){
			archiservice.delMongoDataByMonths(logservice.getLogname(), logservice.getAppid(), (List<String>) months);
		}
	}
}
