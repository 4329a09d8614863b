/*
 * Records user-management events, keyed by operator and target user, through the log service that
 * LogServiceFacory gives for the USERMANAGE kind. Building an instance with a log name and
 * business module registers that log name as USERMANAGE in the VerifySysLogService type map. save
 * and query use those stored values with the factory. createLogTables creates the monthly tables
 * through the manage DAO, and for each month it records a log-name entry and registers the table
 * and the getCols columns with the log-name service.
 */
package gov.calridor.fasp2.fw.log.user.service.impl;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.log.ILogNameService;
import com.zenmelin.framework.log.ILogService;
import com.zenmelin.framework.log.VerifySysLogService;
import com.zenmelin.framework.log.dao.user.ManageLogDao;
import com.zenmelin.framework.log.dto.ConditionDTO;
import com.zenmelin.framework.log.dto.LogNameDTO;
import com.zenmelin.framework.log.dto.OrderDTO;
import com.zenmelin.framework.log.enums.LogServiceEnum;
import com.zenmelin.framework.log.service.AbstractLogService;
import com.zenmelin.framework.log.service.LogServiceFacory;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.log.user.dto.UserManageLogDTO;
import gov.calridor.fasp2.fw.log.user.service.IUserManageLogService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户管理日志实现类
 * 
 */
public class UserManageImpl extends AbstractLogService<UserManageLogDTO> 
								implements IUserManageLogService {

	/**
	 * 日志名
	 */
	private String logname;
	
	/**
	 * 业务模块
	 */
	private String appid;
	
	/**
	 * 用户管理日志后台操作类
	 */
	private ManageLogDao managedao = (ManageLogDao) ServiceFactory.getBean("fasp2.user.manage.dao");
	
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
	 * With this constructor logname and appid stay null and the log type is not registered, so
	 * save and query pass nulls to the factory.
	 */
	public UserManageImpl( ) {
	}
	
	public UserManageImpl( String logname , String appid ) {
		super(logname , appid);
		this.logname = logname;
		this.appid = appid;
		VerifySysLogService.getInstance();
		// Registration happens during construction, so the mapping exists once the instance
		// exists.
		VerifySysLogService.getLogType().put(logname, LogServiceEnum.USERMANAGE);
	}

	/**
	 * logname and appid here are the parameters, not the fields, and sysAppid goes into the
	 * log-name record's appid.
	 */
	@Override
	public void createLogTables(final String logname, final String appid , 
					String sysAppid, Collection<String> months) throws AppException {
		// The middle segment is fetched once and shared by every month in the loop.
		String middle = managedao.getMiddleName(logname , appid);
		for (String month : months) {
			// For middle "_mng" and month "12" the result is "fasp_t_log_mng_12".
			String tableName = new StringBuilder("fasp_t_log").append(middle).append("_").append(month).toString();
			boolean flag = managedao.isExistTable(tableName);
			// Only the table creation is skipped for an existing table. The log-name save and both
			// registrations still run, each time with a new guid.
			if (!flag) {
				managedao.createLogTable(tableName);
			}
			LogNameDTO dto = new LogNameDTO();
			dto.setGuid(dto.genertateGuid());
			dto.setOperateid(logname);
			dto.setAppid(sysAppid);
			dto.setOrclname(tableName);
			// The mongo name joins the argument logname and appid with "_", so "manage" and "sys"
			// give "manage_sys". A null part becomes "null".
			dto.setMongoname(new StringBuilder(String.valueOf(logname)).append("_").append(appid).toString());
			dto.setMonth(month);
			dto.setSystemtime(getCurrentTime());
			logdao.save(dto);
			
			logdao.registerObj( tableName , month , "用户管理日志表" );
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
		// Passed to registerObjCol for every table createLogTables handles. A HashMap gives no
		// fixed column order.
		Map<String , String> map = new HashMap<String , String>();
		map.put("GUID", "VARCHAR2(32)");
		map.put("USERGUID", "VARCHAR2(32)");
		map.put("OPERATORGUID", "VARCHAR2(32)");
		// 17 characters hold the yyyyMMddHHmmssSSS string that save produces: 4+2+2+2+2+2+3.
		map.put("OPERATETIME", "VARCHAR2(17)");
		map.put("OPERATETYPE", "NUMBER(1)");
		map.put("MODIFYDATA", "VARCHAR2(2000)");
		return map;
	}
	
	
	@Override
	public void save(UserManageLogDTO obj) throws AppException , ParseException {
		// A null or empty operate time is saved as it is. A null obj throws NullPointerException
		// at this call.
		if ( obj.getOperatetime()!= null && !obj.getOperatetime().equals("") ) {
			// The parse-and-format round trip with one pattern rewrites the time in the fixed
			// 17-character layout. If a ParseException is thrown, the method exits before
			// logService.save.
			Date checktime = getDateBySimpleDateFormat("yyyyMMddHHmmssSSS", obj.getOperatetime());
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			obj.setOperatetime(formatter.format(checktime));
		}
		ILogService<UserManageLogDTO> logService = LogServiceFacory.createLogService(logname , appid,LogServiceEnum.USERMANAGE);
		logService.save(obj);
	}
	
	@Override
	public void save(Collection<UserManageLogDTO> objCollection) throws AppException , ParseException {
		// A null or empty collection skips normalisation and goes to logService.save unchanged.
		if( objCollection != null && objCollection.size() > 0 ) {
			for( UserManageLogDTO obj : objCollection) {
				// Times are rewritten in place in the caller's objects. A ParseException part way
				// through leaves earlier ones changed and saves none.
				if ( obj.getOperatetime()!= null && !obj.getOperatetime().equals("") ) {
					Date checktime = getDateBySimpleDateFormat("yyyyMMddHHmmssSSS", obj.getOperatetime());
					SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
					obj.setOperatetime(formatter.format(checktime));
				}
			}
		}
		// The whole collection is handed to the service in a single call after every time has been
		// rewritten.
		ILogService<UserManageLogDTO> logService = LogServiceFacory.createLogService(logname , appid,LogServiceEnum.USERMANAGE);
		logService.save(objCollection);
	}
	
	
	/***
	 * 根据自定义查询,以集合方式返回日志对象列表
	 *
	 * @param conlist
	 *            查询条件对象列表
	 * @param orderlist
	 *            排序对象列表
	 * @return Collection<UserManageLogDTO> log list
	 * @throws AppException
	 * 调用示范代码 <BR>
	 * <p>
	 * 	Collection<UserManageLogDTO> objCollection = new ArrayList<UserManageLogDTO>(); <br>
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
	 *   tempcondition.setName("USERGUID"); <br>
	 *   tempcondition.setLink("=");<br>
	 *   conlist.add(tempcondition);  <br>
	 *  //排序方式编写：必须以数据库实际字段进行排序<br>
	 *   OrderDTO oper = new OrderDTO(); <br>
	 *   oper.setName("OPERATETIME"); <br>
	 *   oper.setType("desc"); <br>
	 *   orderlist.add(oper); <br>
	 *   objCollection = query(conlist , orderlist); <br>
	 * <p>
	 * @see public Collection<UserManageLogDTO> query(List<ConditionDTO> conlist, List<OrderDTO> orderlist)
	 * throws AppException
	 */
	
	@Override
	public Collection<UserManageLogDTO> query(List<ConditionDTO> conlist , List<OrderDTO> orderlist) throws AppException {
		// The log name, appid and kind match those used by save, so the query covers the same log.
		ILogService<UserManageLogDTO> logService = LogServiceFacory.createLogService(logname , appid,LogServiceEnum.USERMANAGE);
		return logService.query(conlist , orderlist);
	}
	
}
