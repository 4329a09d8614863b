/*
 * Stores and queries server status logs. The two-argument constructor records logname as a SERVER
 * log type, and createLogTables builds and registers one Oracle table per month using the columns
 * from getCols. save normalizes currentdate and then, like query, hands off to a SERVER service
 * that LogServiceFacory makes from the stored logname and appid. queryServer picks the Mongo or
 * Oracle path from the LOG_STORE_WAY setting.
 */
package gov.calridor.fasp2.fw.log.server.service;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.log.ILogNameService;
import com.zenmelin.framework.log.VerifySysLogService;
import com.zenmelin.framework.log.dao.server.ServerLogDao;
import com.zenmelin.framework.log.dto.ConditionDTO;
import com.zenmelin.framework.log.dto.LogDTO;
import com.zenmelin.framework.log.dto.LogNameDTO;
import com.zenmelin.framework.log.dto.OrderDTO;
import com.zenmelin.framework.log.enums.LogServiceEnum;
import com.zenmelin.framework.log.service.AbstractLogService;
import com.zenmelin.framework.log.service.LogServiceFacory;
import com.zenmelin.framework.log.service.impl.mongo.MongoLogServiceImpl;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.log.server.dto.ServerStatusLogDTO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器状态日志保存服务接口的实现类 
 */
@SuppressWarnings("all")
public class ServerLogService extends AbstractLogService<ServerStatusLogDTO> implements IServerLogService{
	private String logname;
	private String appid;
	@Override
	public String getLogname() {
		return logname;
	}
	@Override
	public String getAppid() {
		return appid;
	}
	
	private ServerLogDao serverdao = (ServerLogDao)ServiceFactory.getBean("fasp2.server.dao");
	private ILogNameService logdao = (ILogNameService)ServiceFactory.getBean("fasp2.logname.dao");
	
	/**
	 * logname and appid stay null here, and the save and query methods pass them to
	 * LogServiceFacory as they are.
	 */
	public ServerLogService(){
		
	}
	
	public ServerLogService(String logname,String appid){
		super(logname, appid);
		this.logname = logname;
		this.appid = appid;
		VerifySysLogService.getInstance();
		VerifySysLogService.getLogType().put(logname, LogServiceEnum.SERVER);
	}
	
	@Override
	public void createLogTables(String logname,String appid,String fx_appid, Collection<String> months)
			throws AppException {
		// 截取主要字段
		String middle = serverdao.getMiddleName(logname,appid);
		for (String month : months) {
			// 按主要字段，年月创建表名
			String tableName = new StringBuilder("fasp_t_log").append(middle).append("_").append(month).toString();
			// 创建日志表
			boolean flag = serverdao.isExistTable(tableName);
			// Existing tables are not recreated, but the catalog row and both registrations below
			// are written for every month.
			if(!flag){
				serverdao.createLogTable(tableName);
			}
			// 登记日志表目录
			LogNameDTO dto = new LogNameDTO();
			dto.setGuid(dto.genertateGuid());
			dto.setOperateid(logname);
			dto.setAppid(fx_appid);
			dto.setOrclname(tableName);
			dto.setMongoname(new StringBuilder(String.valueOf(logname)).append("_").append(appid).toString());
			dto.setMonth(month);
			dto.setSystemtime(getCurrentTime());
			logdao.save(dto);
			// 登记日志表自动注册
			logdao.registerObj(tableName, month, "服务器状态日志表");
			// 登记日志表字段注册
			logdao.registerObjCol(tableName, getCols());
		}
	}
	
	/**
	 * 日志表字段自动注册
	 */
	public Map<String, String> getCols(){
		// Returns a new map of 14 columns, one per DTO key in upper case; CURRENTDATE is 17
		// characters, the length of yyyyMMddHHmmssSSS.
		Map<String, String> map = new HashMap<String, String>();
		// 默认字段
		map.put("GUID", "VARCHAR2(32)"); 
		map.put("IDENTIFY", "VARCHAR2(32)"); 
		map.put("SERVERIP", "VARCHAR2(255)"); 
		map.put("SERVERPORT", "VARCHAR2(255)"); 
		map.put("DOMAINNAME", "VARCHAR2(255)"); 
		map.put("SERVERSTATUS", "NUMBER(1)"); 
		map.put("CURRENTDATE", "VARCHAR2(17)"); 
		map.put("APPID","VARCHAR2(255)"); 
		map.put("ISZKSERVERSTARTED", "NUMBER(1)");
		map.put("ZKSERVERIP", "VARCHAR2(255)"); 
		map.put("ZKSERVERPORT", "VARCHAR2(255)"); 
		map.put("DUBBOPORT", "VARCHAR2(255)"); 
		map.put("NESTVERSION", "VARCHAR2(255)"); 
		map.put("FASPVERSION", "VARCHAR2(255)");
		return map;
	}
	
	public void save(ServerStatusLogDTO dto) throws AppException, ParseException {
		if(null!=dto.getCurrentdate() && !dto.getCurrentdate().equals("")){
			// Parses and reformats with the same pattern, so "20240105093000123" goes to a Date
			// and back, and the stored text takes the formatter's output form.
			Date date = super.getDateBySimpleDateFormat("yyyyMMddHHmmssSSS", dto.getCurrentdate());
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			dto.setCurrentdate(format.format(date));
		}
		// A new SERVER service is requested from the factory on every call.
		LogServiceFacory.createLogService(logname, appid, LogServiceEnum.SERVER).save(dto);
	}
	
	public void save(Collection<ServerStatusLogDTO> dtos) throws AppException, ParseException {
		if(null != dtos && dtos.size()>0){
			for(ServerStatusLogDTO dto:dtos){
				// Dates are rewritten in place on the caller's DTOs; if parsing throws, DTOs
				// earlier in the loop stay rewritten and the save below is not reached.
				if(null!=dto.getCurrentdate() && !dto.getCurrentdate().equals("")){
					Date date = super.getDateBySimpleDateFormat("yyyyMMddHHmmssSSS", dto.getCurrentdate());
					SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
					dto.setCurrentdate(format.format(date));
				}
			}
		}
		// A null or empty collection skips normalization but is still passed to save.
		LogServiceFacory.createLogService(logname, appid, LogServiceEnum.SERVER).save(dtos);
	}
	
	public Collection<ServerStatusLogDTO> query(List<ConditionDTO> queryparams, List<OrderDTO> queryOrder) throws AppException {
		return LogServiceFacory.createLogService(logname, appid, LogServiceEnum.SERVER).query(queryparams, queryOrder);
	}
	
	public Collection<ServerStatusLogDTO> queryServer(String serverip ,Integer zkStatus,String identify) throws AppException{
		// The setting is compared case-insensitively; a missing or unknown value makes the method
		// return null rather than an empty collection.
		String type = GlobalConfig.getConfigData("LOG_STORE_WAY");
		if("mongo".equalsIgnoreCase(type)){
			List<ServerStatusLogDTO> list = new ArrayList<ServerStatusLogDTO>();
			Collection<LogDTO> collections = new MongoLogServiceImpl(logname, appid).queryByServer(serverip, zkStatus, identify);
			if(null!=collections && collections.size()>0){
				for(LogDTO logdto:collections){
					// Each Mongo result is cast, so a LogDTO that is not a ServerStatusLogDTO
					// throws ClassCastException.
					list.add((ServerStatusLogDTO)logdto);
				}
				return list;
			}else{
				// No Mongo results give an empty list, not null.
				return list;
			}
		}else if("oracle".equalsIgnoreCase(type)){
			// The Oracle path returns the DAO's collection directly.
			return serverdao.queryByServerIp(logname, appid,serverip,zkStatus,identify);
		}else{
			return null;
		}
	}
}
