/*
 * Records user login events through the log service that LogServiceFacory returns for the
 * USERLOGIN kind, and sets up the monthly tables those events are stored in. The two-argument
 * constructor keeps the log name and business module and maps that log name to USERLOGIN in the
 * VerifySysLogService type map. save and query pass both values to the factory on every call, so
 * they need that constructor. createLogTables makes one table per month through the login DAO and
 * records each table, with the columns from getCols, through the log-name service.
 */
package gov.calridor.fasp2.fw.log.user.service.impl;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.log.ILogNameService;
import com.zenmelin.framework.log.ILogService;
import com.zenmelin.framework.log.VerifySysLogService;
import com.zenmelin.framework.log.dao.user.LoginLogDao;
import com.zenmelin.framework.log.dto.ConditionDTO;
import com.zenmelin.framework.log.dto.LogNameDTO;
import com.zenmelin.framework.log.dto.OrderDTO;
import com.zenmelin.framework.log.enums.LogServiceEnum;
import com.zenmelin.framework.log.service.AbstractLogService;
import com.zenmelin.framework.log.service.LogServiceFacory;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.log.user.dto.UserLoginLogDTO;
import gov.calridor.fasp2.fw.log.user.service.IUserLoginLogService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户登录日志实现类
 * 
 */
public class UserLoginImpl extends AbstractLogService<UserLoginLogDTO> implements IUserLoginLogService {

	/**
	 * 日志名
	 */
	private String logname;
	
	/**
	 * 业务模块
	 */
	private String appid;
	
	/**
	 * 用户登录日志后台操作类
	 */
	private LoginLogDao logindao = (LoginLogDao) ServiceFactory.getBean("fasp2.user.login.dao");
	
	/**
	 * 日志名信息后台操作类
	 */
	private ILogNameService logdao = (ILogNameService) ServiceFactory.getBean("fasp2.logname.dao");
	
	@Override
	public String getLogname() {
		return logname;
	}

	@Override
	public String getAppid() {
		return appid;
	}
	/**
	 * Leaves logname and appid null and registers no log type, so save and query would hand nulls
	 * to the factory.
	 */
	public UserLoginImpl( ) {
	}
	
	public UserLoginImpl( String logname , String appid ) {
		super(logname , appid);
		this.logname = logname;
		this.appid = appid;
		// The log name is mapped to USERLOGIN only here, so only instances built through this
		// constructor take part in that registration.
		VerifySysLogService.getInstance();
		VerifySysLogService.getLogType().put(logname, LogServiceEnum.USERLOGIN);
	}

	/**
	 * The logname and appid parameters hide the fields of the same names, so the table names and
	 * the mongo name come from the arguments, not from the constructor's values.
	 */
	@Override
	public void createLogTables(final String logname, final String appid , String sysAppid, 
										Collection<String> months) throws AppException {
		String middle = logindao.getMiddleName(logname , appid);
		for (String month : months) {
			// With middle "_usr" and month "07" the name is "fasp_t_log_usr_07".
			String tableName = new StringBuilder("fasp_t_log").append(middle).append("_").append(month).toString();
			boolean flag = logindao.isExistTable(tableName);
			// The table is created only when missing, but the record and registrations below run
			// for every month. A repeat call for the same month therefore saves another log-name
			// record under a fresh guid.
			if (!flag) {
				logindao.createLogTable(tableName);
			}
			LogNameDTO dto = new LogNameDTO();
			dto.setGuid(dto.genertateGuid());
			dto.setOperateid(logname);
			dto.setAppid(sysAppid);
			dto.setOrclname(tableName);
			// String.valueOf and StringBuilder both render null as "null"; logname "login" with
			// appid "sys" gives "login_sys".
			dto.setMongoname(new StringBuilder(String.valueOf(logname)).append("_").append(appid).toString());
			dto.setMonth(month);
			dto.setSystemtime(getCurrentTime());
			logdao.save(dto);
			
			logdao.registerObj( tableName , month , "用户登录日志表" );
			logdao.registerObjCol(	tableName , getCols() );
		}
	}
	
	/***
	 * 获得表主要字段信息
  	 * 
	 * @return Map<String,String> 主要字段信息Map对象
	 * @see public Map<String , String > getCols()
	 */
	public Map<String,String> getCols() {
		// These column types are what registerObjCol records for each monthly table. As a HashMap,
		// the entry order is not fixed.
		Map<String , String> map = new HashMap<String , String>();
		map.put("GUID", "VARCHAR2(32)");
		map.put("USERGUID", "VARCHAR2(32)");
		// Width 17 matches yyyyMMddHHmmssSSS (4+2+2+2+2+2+3 characters), the form save writes.
		map.put("LOGINTIME", "VARCHAR2(17)");
		map.put("LOGINRESULT", "NUMBER(1)");
		map.put("ISAUTHORIZATION", "NUMBER(1)");
		map.put("AUTHUSERGUID", "VARCHAR2(32)");
		map.put("SERVERIP", "VARCHAR2(255)");
		map.put("SERVERPORT", "VARCHAR2(255)");
		map.put("CLIENTINFO", "VARCHAR2(2000)");
		map.put("CLIENTIP", "VARCHAR2(255)");
		map.put("ISLOCKED", "NUMBER(1)");
		map.put("UNLOCK", "VARCHAR2(1)");
		return map;
	}
	
	
	@Override
	public void save(UserLoginLogDTO obj) throws AppException , ParseException {
		// A null or empty login time is passed on untouched. A null obj fails on this getter with
		// NullPointerException.
		if ( obj.getLogintime()!= null && !obj.getLogintime().equals("") ) {
			// Parsing and then formatting with the same pattern rewrites the time in the exact
			// 17-character form. A ParseException here propagates before logService.save, so
			// nothing is stored.
			Date checktime = getDateBySimpleDateFormat("yyyyMMddHHmmssSSS", obj.getLogintime());
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			obj.setLogintime(formatter.format(checktime));
		}
		ILogService<UserLoginLogDTO> logService = LogServiceFacory.createLogService(logname , appid,LogServiceEnum.USERLOGIN);
		logService.save(obj);
	}
	
	@Override
	public void save(Collection<UserLoginLogDTO> objCollection) throws AppException , ParseException {
		if( objCollection != null && objCollection.size() > 0 ) {
			for( UserLoginLogDTO obj : objCollection) {
				// All elements are rewritten before any is saved, so a ParseException on one
				// leaves earlier elements already changed in the caller's collection and none
				// stored. A null or empty collection skips this loop but is still handed on.
				if ( obj.getLogintime()!= null && !obj.getLogintime().equals("") ) {
					Date checktime = getDateBySimpleDateFormat("yyyyMMddHHmmssSSS", obj.getLogintime());
					SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
					obj.setLogintime(formatter.format(checktime));
				}
			}
		}
		ILogService<UserLoginLogDTO> logService = LogServiceFacory.createLogService(logname , appid,LogServiceEnum.USERLOGIN);
		logService.save(objCollection);
	}
	
	
	/***
	 * 根据自定义查询,以集合方式返回日志对象列表
	 *
	 * @param conlist
	 *            查询条件对象列表
	 * @param orderlist
	 *            排序对象列表
	 * @return Collection<UserLoginLogDTO> log list
	 * @throws AppException
	 * 调用示范代码 <BR>
	 * <p>
	 * 	Collection<UserLoginLogDTO> objCollection = new ArrayList<UserLoginLogDTO>(); <br>
	 * <p>	
	 * 	List< ConditionDTO > conlist = new ArrayList<ConditionDTO>(); <br>
	 * 	List< OrderDTO > orderlist = new ArrayList<OrderDTO>(); <br>
	 * 	//条件查询编写(与SQL类似)：必须以数据库实际字段进行查询<br>
	 *  ConditionDTO tempcondition = new ConditionDTO();  <br>
	 *   tempcondition.setValue("condition");  <br>
	 *   tempcondition.setName("GUID"); <br>
	 *   tempcondition.setLink("=");<br>
	 *   conlist.add(tempcondition);  <br>
	 *   tempcondition = new ConditionDTO();  <br>
	 *   tempcondition.setValue("condition11233");  <br>
	 *   tempcondition.setName("AUTHUSERGUID"); <br>
	 *   tempcondition.setLink("=");<br>
	 *   conlist.add(tempcondition);  <br>
	 *  //排序方式编写：必须以数据库实际字段进行排序<br>
	 *   OrderDTO oper = new OrderDTO(); <br>
	 *   oper.setName("LOGINTIME"); <br>
	 *   oper.setType("desc"); <br>
	 *   orderlist.add(oper); <br>
	 *   objCollection = query(conlist , orderlist); <br>
	 * <p>
	 * @see public Collection<UserLoginLogDTO> query(List<ConditionDTO> conlist, List<OrderDTO> orderlist)
	 * throws AppException
	 */
	
	@Override
	public Collection<UserLoginLogDTO> query(List<ConditionDTO> conlist , List<OrderDTO> orderlist) throws AppException {
		// The factory gets the same log name, appid and kind as in save, so the query reads the
		// log that save writes.
		ILogService<UserLoginLogDTO> logService = LogServiceFacory.createLogService(logname , appid,LogServiceEnum.USERLOGIN);
		return logService.query(conlist , orderlist);
	}
	
}
