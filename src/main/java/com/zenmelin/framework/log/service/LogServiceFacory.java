/*
 * Picks a log-service implementation for a program number and product identifier, based on the
 * LOG_STORE_WAY configuration value, which defaults to Oracle.
 */
package com.zenmelin.framework.log.service;

import com.zenmelin.framework.log.ILogService;
import com.zenmelin.framework.log.enums.LogServiceEnum;
import com.zenmelin.framework.log.service.impl.mongo.MongoLogServiceImpl;
import com.zenmelin.framework.log.service.impl.orcl.OrclLogServiceImpl;
import com.zenmelin.framework.util.GlobalConfig;

import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * 功能概要：日志工厂类
 * 
 * 
 */
public class LogServiceFacory {
	private static final Log logger = LogFactory.getLog(LogServiceFacory.class);
	private static HashMap logs = new HashMap();
	/**
	 * 
	 * <pre>
	 * 功能描述：创建一个logservice
	 * 使用场景：根据配置的日志存储方式（mongo或oracle）创建对应的日志服务
	 * 参数：operateid：程序号
	 * 参数：appid：产品标识、OA、HRM等等。。
	 * 返回值：	logservice
	 * 异常：
	 * </pre>
	 */
	public static ILogService createLogService(String operateid,String appid,LogServiceEnum serviceenum){
		// Stays null, and is returned as null, when operateid already has an entry in logs, when
		// appid is null, or when the configured type matches neither mongo nor oracle.
		ILogService service = null;
		if(logs.get(operateid) == null){
			if(appid !=null){
				// The match below ignores case, so MONGO or Oracle both select an implementation.
				String type = GlobalConfig.getConfigData("LOG_STORE_WAY","Oracle");
				 if("mongo".equalsIgnoreCase(type)){
					 service = new MongoLogServiceImpl(operateid,appid);
				 }else if("oracle".equalsIgnoreCase(type)){
					 service = new OrclLogServiceImpl<>(operateid,appid,serviceenum);
				 }
			}else{
				logger.error(operateid+"初始化失败,产品标识不能为空");
			}
		}
		return service;
	}
}
