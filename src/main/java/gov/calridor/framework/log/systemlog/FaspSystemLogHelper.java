/*
 * Records platform operation logs as SystemLog rows through a SystemLogBPO that is fetched once
 * from the bean registry when the class loads. Each logging method first asks getLogTypeByTable
 * how the table is configured. logSQL stores SQL text only for TABLELOGTYPE_SQL tables, and log
 * stores caller-built messages only for TABLELOGTYPE_RECORD tables. Unconfigured tables give 0, so
 * both methods skip them. getLogIdByCache reads back the id that the DAO puts in the Request cache
 * when it inserts a record.
 */
package gov.calridor.framework.log.systemlog;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.cache.Request;
import gov.calridor.framework.util.DBUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * 平台日志帮助类
 * 
 */
public class FaspSystemLogHelper
{

	/**
	 * Resolved in the static initializer, so the bean container must be ready before this class is
	 * first used.
	 */
	private static SystemLogBPO logBPO = (SystemLogBPO) DBUtil.getBeanByName("framework.log.systemlog.SystemLogBPO");
	
	public static final String KEY_LOGDETAIL_CURRENT = "current";
	public static final String KEY_LOGDETAIL_PREV = "prev";
	
	//记录sql
	public static final int TABLELOGTYPE_SQL = 1;//表记录类型=记录SQL语句
	//记录视图逻辑
	public static final int TABLELOGTYPE_RECORD = 2;//表记录类型=记录实体
	
	/**
	 * 静态方法，记录平台操作日志，日志内容：SQL语句
	 * @param operate INSERT表示新建   UPDATE表示修改    DELETE表示删除，其他操作不记录
     * @param tablecode 表代码
	 * @param sql SQL语句
	 */	
	public static void logSQL(String operate, String tablecode, String sql)
	{
		try{
			
			int tableLogType = getLogTypeByTable(tablecode);
			if (tableLogType != TABLELOGTYPE_SQL){//仅记录SQL语句类型的表
				return ;	
			}
			int operateType;
			// The codes 1, 2 and 3 equal SystemLog.OPERATETYPE_INSERT, UPDATE and DELETE; e.g.
			// "update" in any case gives 2.
			if ("INSERT".equalsIgnoreCase(operate)) {
				operateType = 1;//新建
			} else if ("UPDATE".equalsIgnoreCase(operate)) {
				operateType = 2;//修改
			} else if ("DELETE".equalsIgnoreCase(operate)) {
				operateType = 3;//删除
			} else {
				return;//非简单操作，不记录
			}
			
			Date date = new Date();
			String dateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
			UserDTO user = SecureUtil.getCurrentUser();
			
			SystemLog log = new SystemLog();
			log.setDatetime(dateStr);
			log.setUsername(Integer.toString(user.getUserid()));
			log.setRemoteip(user.getAddrip());
			log.setLogtype(1);//系统操作日志
			log.setOperatetype(operateType);
			log.setMessage(sql);
			log.setLogtablecode(tablecode);
			
			logBPO.createLogMessage(log);
		}
		catch(AppException e){
			Logger logger = Logger.getLogger(FaspSystemLogHelper.class);
			logger.error("记录平台操作日志异常：" + e.getMessage());				
		}
	}
	
	/**
	 * 记录功能操作日志，记录内容 由调用处提供
	 * @param logType
	 * @param operateType
	 * @param funcName
	 * @param message
	 * @param tableCode
	 */
	public static void log(int logType, int operateType, String funcName, String message, String tableCode)
	{
		// When Globals.LOG_SYSTEMLOG_ON is off, nothing is looked up or written.
		if (!Globals.LOG_SYSTEMLOG_ON){
			return ;
		}
		
		int tableLogType = getLogTypeByTable(tableCode);
		if (tableLogType != TABLELOGTYPE_RECORD){//仅记录实体类型的表
			return ;	
		}
		
		SystemLog log = new SystemLog();
		
		log.setLogtype(logType);
		log.setOperatetype(operateType);
		log.setFunctionname(funcName);
		log.setMessage(message);
		log.setLogtablecode(tableCode);
		
		// For OPERATETYPE_INIT (9), time, user and address are left unset, so no current user is
		// needed; every other type reads them from SecureUtil.
		if (operateType != SystemLog.OPERATETYPE_INIT){
			Date date = new Date();
			String dateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);		
			UserDTO user = SecureUtil.getCurrentUser();
			log.setDatetime(dateStr);
			log.setUsername(Integer.toString(user.getUserid()));
			log.setRemoteip(user.getAddrip());
		}

		try {					
			logBPO.createLogMessage(log);			
		} catch (AppException e) {
			Logger logger = Logger.getLogger(FaspSystemLogHelper.class);
			logger.error("记录平台操作日志异常：" + e.getMessage());				
		}
	}
	
	/**
	 * 获取日志流水
	 * @return
	 */
	public static int getLogSeq()
	{
		return logBPO.getLogSeq();
	}

	/**
	 * 获取日志编号（如果事务中已经新建日志，有缓存logid 则从缓存中获取）
	 * @return
	 */
	public static int getLogIdByCache()
	{
		Object value = Request.getProperty(SystemLog.SYSTEMLOG_LOGID_KEY);
		if (value == null){
			// 0 means no log record has been created in this request yet.
			return 0;
		}
		else{
			return Integer.parseInt(value.toString());
		}		
	}
	
	/**
	 * 根据表代码判断日志记录类型
	 * @param tableCode
	 * @return
	 */
	public static int getLogTypeByTable(String tableCode)
	{
		return logBPO.getTableLogType(tableCode);
	}
	
}
