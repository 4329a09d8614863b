package gov.calridor.fasp2.fw.log.user.service.impl;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.log.ILogNameService;
import com.zenmelin.framework.log.ILogService;
import com.zenmelin.framework.log.VerifySysLogService;
import com.zenmelin.framework.log.dao.user.AuthLogDao;
import com.zenmelin.framework.log.dto.ConditionDTO;
import com.zenmelin.framework.log.dto.LogNameDTO;
import com.zenmelin.framework.log.dto.OrderDTO;
import com.zenmelin.framework.log.enums.LogServiceEnum;
import com.zenmelin.framework.log.service.AbstractLogService;
import com.zenmelin.framework.log.service.LogServiceFacory;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.log.user.dto.UserAuthorizationLogDTO;
import gov.calridor.fasp2.fw.log.user.service.IUserAuthLogService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户授权日志实现类
 * 
 */
public class UserAuthImpl extends AbstractLogService<UserAuthorizationLogDTO> 
										implements IUserAuthLogService {

	/**
	 * 日志名
	 */
	private String logname;
	
	/**
	 * 业务模块
	 */
	private String appid;
	
	
	/**
	 * 用户授权日志后台操作类
	 */
	private AuthLogDao authdao = (AuthLogDao) ServiceFactory
						.getBean("fasp2.user.auth.dao");
	
	/**
	 * 日志名信息后台操作类
	 */
	private ILogNameService logdao = (ILogNameService) ServiceFactory.getBean("fasp2.logname.dao");
	
	/**
	 * Returns the name given to the two-argument constructor. It is null when the no-argument
	 * constructor was used.
	 */
	@Override
	public String getLogname() {
		return logname;
	}

	@Override
	public String getAppid() {
		return appid;
	}
	
	public UserAuthImpl( ) {
	}
	
	/**
	 * Also records this log name as a user-authorization log in the VerifySysLogService log-type
	 * map. A later instance built with the same log name replaces that entry.
	 */
	public UserAuthImpl( String logname , String appid ) {
		super(logname , appid);
		this.logname = logname;
		this.appid = appid;
		
		// Runs before getLogType() so the singleton exists before its map is read.
		VerifySysLogService.getInstance();
		VerifySysLogService.getLogType().put(logname, LogServiceEnum.USERAUTH);
	}

	/**
	 * The logname and appid parameters hide the fields of the same name, so the table names come
	 * from the arguments and not from this instance. Every month in the collection is handled in
	 * order; an empty collection does nothing.
	 */
	@Override
	public void createLogTables(final String logname, final String appid , String sysAppid, 
										Collection<String> months) throws AppException {
		// The same middle part is used for every month. For example, middle "AB" and month "01"
		// give the table "fasp_t_logAB_01".
		String middle = authdao.getMiddleName(logname , appid);
		for (String month : months) {
			String tableName = new StringBuilder("fasp_t_log").append(middle).append("_").append(month).toString();
			boolean flag = authdao.isExistTable(tableName);
			// The table is created only if it is missing. The registration steps below still run
			// for every month, whether or not the table already existed.
			if (!flag) {
				authdao.createLogTable(tableName);
			}
			LogNameDTO dto = new LogNameDTO();
			// Each record gets a new guid, so calling this twice for one month writes two name
			// records.
			dto.setGuid(dto.genertateGuid());
			dto.setOperateid(logname);
			dto.setAppid(sysAppid);
			dto.setOrclname(tableName);
			// String.valueOf turns a null log name into the text "null". For example, logname "L"
			// and appid "A" give "L_A".
			dto.setMongoname(new StringBuilder(String.valueOf(logname)).append("_").append(appid).toString());
			dto.setMonth(month);
			dto.setSystemtime(getCurrentTime());
			logdao.save(dto);
			
			logdao.registerObj( tableName , month , "用户授权日志表" );
			// The column map is built again on each call. It must match the DDL that the DAO uses
			// to create the table.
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
		// The 17-character AUTHTIME column holds exactly one yyyyMMddHHmmssSSS value.
		Map<String , String> map = new HashMap<String , String>();
		map.put("GUID", "VARCHAR2(32)");
		map.put("AUTHUSERGUID", "VARCHAR2(32)");
		map.put("TARGETUSERGUID", "VARCHAR2(32)");
		map.put("AUTHTYPE", "NUMBER(1)");
		map.put("AUTHTIME", "VARCHAR2(17)");
		return map;
	}

	/***
	 * 保存用户授权日志对象
	 *
	 * @param obj
	 *            保存用户授权DTO对象
	 * @throws AppException 保存时异常
	 * @throws ParseException 时间类型转换时异常
	 * 调用示范代码 <BR>
	 * <p>
	 * UserAuthorizationLogDTO obj = new UserAuthorizationLogDTO(); <br>
	 * obj.setAuthusergui("用户授权者USER_GUID"); <br>
	 * obj.setAuthtime("授权时间"); <br>
	 * obj.setAuthtype("授权类型"); <br>
	 * obj.setGuid("授权ID"); <br>
	 * obj.setTargetusergui("被授权人"); <br>
	 * <p>
	 * save(obj); <br>
	 * <p>
	 * @see public void save(UserAuthorizationLogDTO obj)
	 * throws AppException, ParseException
	 */		
	
	@Override
	public void save(UserAuthorizationLogDTO obj) throws AppException , ParseException {
		// A null or empty time is passed on unchanged. Any other value is parsed and written back
		// in the same 17-digit pattern, so the stored text always has that fixed form.
		if ( obj.getAuthtime()!= null && !obj.getAuthtime().equals("") ) {
			Date checktime = getDateBySimpleDateFormat("yyyyMMddHHmmssSSS", obj.getAuthtime());
			// A new formatter is made on each call because SimpleDateFormat is not thread-safe.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			obj.setAuthtime(formatter.format(checktime));
		}
		// A delegate service is looked up again on every call, using this instance's own name,
		// appid and log type.
		ILogService<UserAuthorizationLogDTO> logService = 
							LogServiceFacory.createLogService(logname , appid,LogServiceEnum.USERAUTH);
		logService.save(obj);
	}

	
	/***
	 * 保存用户授权日志列表对象
	 *
	 * @param objList
	 *            保存用户授权日志对象列表
	 * @throws AppException 保存时异常
	 * @throws ParseException 时间类型转换时异常
	 * 调用示范代码 <BR>
	 * <p>
	 * Collection<UserAuthorizationLogDTO> objList = new ArrayList<UserAuthorizationLogDTO>(); <br>
	 * <p>
	 * UserAuthorizationLogDTO obj1 = new UserAuthorizationLogDTO(); <br>
	 * obj1.setAuthusergui("用户授权者USER_GUID"); <br>
	 * obj1.setAuthtime("授权时间"); <br>
	 * obj1.setAuthtype("授权类型"); <br>
	 * obj1.setGuid("授权ID"); <br>
	 * obj1.setTargetusergui("被授权人"); <br>
	 * <p>
	 * objList.add(obj1); <br>
	 * <p>
	 * save(objList); <br>
	 * <p>
	 * @see public void save(Collection<UserAuthorizationLogDTO> objList)
	 * throws AppException, ParseException
	 */
	
	@Override
	public void save(Collection<UserAuthorizationLogDTO> objCollection) throws AppException, ParseException {
		// A null or empty collection skips time normalization but is still passed to the delegate.
		// Each element's time is rewritten in place in the caller's objects.
		if( objCollection != null && objCollection.size() > 0 ) {
			for( UserAuthorizationLogDTO obj : objCollection ) {
				if ( obj.getAuthtime()!= null && !obj.getAuthtime().equals("") ) {
					Date checktime = getDateBySimpleDateFormat("yyyyMMddHHmmssSSS", obj.getAuthtime());
					SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
					obj.setAuthtime(formatter.format(checktime));
				}
			}
		}
		// The delegate is reached only after every element has been normalized, so one bad time
		// stops the whole batch before any record is saved.
		ILogService<UserAuthorizationLogDTO> logService = LogServiceFacory.createLogService(logname , appid,LogServiceEnum.USERAUTH);
		logService.save(objCollection);
	}
	
	
	/***
	 * 根据自定义查询,以集合方式返回日志对象列表
	 *
	 * @param conlist
	 *            查询条件对象列表
	 * @param orderlist
	 *            排序对象列表
	 * @return Collection<UserAuthorizationLogDTO> log list
	 * @throws AppException
	 * 调用示范代码 <BR>
	 * <p>
	 * 	Collection<UserAuthorizationLogDTO> objCollection = new ArrayList<UserAuthorizationLogDTO>(); <br>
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
	 *   oper.setName("AUTHTYPE"); <br>
	 *   oper.setType("desc"); <br>
	 *   orderlist.add(oper); <br>
	 *   objCollection = query(conlist , orderlist); <br>
	 * <p>
	 * @see public Collection<UserAuthorizationLogDTO> query(List<ConditionDTO> conlist, List<OrderDTO> orderlist)
	 * throws AppException
	 */
	
	@Override
	public Collection<UserAuthorizationLogDTO> query(List<ConditionDTO> conlist , List<OrderDTO> orderlist) throws AppException {
		ILogService<UserAuthorizationLogDTO> logService = 
				LogServiceFacory.createLogService(logname , appid,LogServiceEnum.USERAUTH);
		// The conditions and the ordering are handed to the delegate without any change.
		return logService.query(conlist , orderlist);
	}
	
}
