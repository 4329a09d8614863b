/*
 * Saves trace-log tables per month and registers them. The two-argument constructor records
 * logname as a COMMON log type with VerifySysLogService. createLogTables derives one Oracle table
 * name per month from a middle part that the DAO computes. It creates the table only when it is
 * absent, then saves a catalog row and registers the table and the column map from getCols.
 */
package gov.calridor.fasp2.fw.log.remains.service;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.log.ILogNameService;
import com.zenmelin.framework.log.VerifySysLogService;
import com.zenmelin.framework.log.dao.OrclLogDao;
import com.zenmelin.framework.log.dto.LogDTO;
import com.zenmelin.framework.log.dto.LogNameDTO;
import com.zenmelin.framework.log.enums.LogServiceEnum;
import com.zenmelin.framework.log.service.AbstractLogService;
import com.zenmelin.framework.util.ServiceFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 留痕日志保存服务接口的实现类 
 */
@SuppressWarnings("rawtypes")
public class RemainsLogService extends AbstractLogService<LogDTO> implements IRemainsLogService{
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
	
	/**
	 * Both DAOs are looked up from ServiceFactory whenever an instance is built by either
	 * constructor, after the superclass constructor has run.
	 */
	private OrclLogDao orcldao = (OrclLogDao)ServiceFactory.getBean("fasp2.dao.orclDao");
	private ILogNameService logdao = (ILogNameService)ServiceFactory.getBean("fasp2.logname.dao");
	
	/**
	 * Leaves logname and appid null and registers no log type.
	 */
	public RemainsLogService(){
		
	}
	
	public RemainsLogService(String logname,String appid){
		super(logname, appid);
		this.logname = logname;
		this.appid = appid;
		VerifySysLogService.getInstance();
		VerifySysLogService.getLogType().put(logname, LogServiceEnum.COMMON);
	}
	
	@Override
	public void createLogTables(String logname,String appid,String fx_appid ,Collection<String> months) throws AppException {
		// 截取主要字段
		String middle = orcldao.getMiddleName(logname,appid);
		// An empty months collection creates and registers nothing. With middle "X" and month
		// "202401" the name is "fasp_t_logX_202401", since no separator is placed before middle.
		for (String month : months) {
			// 按主要字段，年月创建表名
			String tableName = new StringBuilder("fasp_t_log").append(middle).append("_").append(month).toString();
			// 创建日志表
			boolean flag = orcldao.isExistTable(tableName);
			// Only table creation is skipped for an existing table; the catalog save and both
			// registrations below run for each month either way.
			if(!flag){
				orcldao.createLogTable(tableName);
			}
			// 登记日志表目录
			LogNameDTO dto = new LogNameDTO();
			dto.setGuid(dto.genertateGuid());
			dto.setOperateid(logname);
			dto.setAppid(fx_appid);
			dto.setOrclname(tableName);
			// The Mongo name uses the appid argument while the catalog appid is fx_appid; for
			// example, logname "op" and appid "a1" give "op_a1".
			dto.setMongoname(new StringBuilder(String.valueOf(logname)).append("_").append(appid).toString());
			dto.setMonth(month);
			dto.setSystemtime(getCurrentTime());
			logdao.save(dto);
			// 登记日志表自动注册
			logdao.registerObj(tableName, month, "留痕日志表");
			// 登记日志表字段注册
			logdao.registerObjCol(tableName, getCols());
		}
	}
	/**
	 * 日志表字段自动注册
	 */
	public Map<String, String> getCols(){
		// Builds a new map of column name to Oracle type on each call: 11 fixed columns plus 20
		// NUM and 20 TEXT columns, 51 in all, and a HashMap keeps no insertion order.
		Map<String, String> map = new HashMap<String, String>();
		// 默认字段
		map.put("GUID", "VARCHAR2(32)"); 
		map.put("APPID", "VARCHAR2(400)"); 
		map.put("OPERATEID", "VARCHAR2(200)"); 
		map.put("FUNCTION", "VARCHAR2(32)"); 
		map.put("RESULT", "VARCHAR2(32)"); 
		map.put("CREATETIME", "VARCHAR2(17)"); 
		map.put("SYSTEMTIME", "VARCHAR2(17)");
		map.put("OPERATOR", "VARCHAR2(16)"); 
		map.put("MAP", "CLOB");
		map.put("CLOBKEY", "CLOB");
		map.put("CLOBVALUE", "CLOB");
		// 数字字段
		for (int i = 0; i < 10; i++) {
			map.put("NUM"+i, "NUMBER(16)");
		}
		for (int i = 10; i < 20; i++) {
			// NUM10 to NUM19 keep two decimal places, unlike the integer columns NUM0 to NUM9.
			map.put("NUM"+i, "NUMBER(16,2)");
		}
		// 文本字段
		for (int i = 0; i < 20; i++) {
			map.put("TEXT"+i, "VARCHAR2(32)");
		}
		return map;
	}
}
