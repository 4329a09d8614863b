/*
 * Records user page and menu access events through the log service that LogServiceFacory returns
 * for the USEROPERATE kind. The constructor that takes a log name and business module stores them
 * and maps the log name to USEROPERATE in the VerifySysLogService type map. save and query reuse
 * those stored values for every factory call. createLogTables makes the monthly tables through the
 * operate DAO, then for each month saves a log-name record and registers the table and its getCols
 * columns with the log-name service.
 */
package gov.calridor.fasp2.fw.log.user.service.impl;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.log.ILogNameService;
import com.zenmelin.framework.log.ILogService;
import com.zenmelin.framework.log.VerifySysLogService;
import com.zenmelin.framework.log.dao.user.OperateLogDao;
import com.zenmelin.framework.log.dto.ConditionDTO;
import com.zenmelin.framework.log.dto.LogNameDTO;
import com.zenmelin.framework.log.dto.OrderDTO;
import com.zenmelin.framework.log.enums.LogServiceEnum;
import com.zenmelin.framework.log.service.AbstractLogService;
import com.zenmelin.framework.log.service.LogServiceFacory;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.log.user.dto.UserOperateLogDTO;
import gov.calridor.fasp2.fw.log.user.service.IUserOperateLogService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户其他操作实现类
 * 
 */
public class UserOperateImpl extends AbstractLogService<UserOperateLogDTO> 
						implements IUserOperateLogService {

	/**
	 * 日志名
	 */
	private String logname;
	
	/**
	 * 业务模块
	 */
	private String appid;
	
	/**
	 * 用户其他操作日志后台操作类
	 */
	private OperateLogDao operatelogdao = (OperateLogDao) ServiceFactory
						.getBean("fasp2.user.operate.dao");
	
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
	 * Stores nothing and registers nothing; save and query on such an instance send null log name
	 * and appid to the factory.
	 */
	public UserOperateImpl( ) {
	}
	
	public UserOperateImpl( String logname , String appid ) {
		super(logname , appid);
		this.logname = logname;
		this.appid = appid;
		VerifySysLogService.getInstance();
		// Only instances made through this constructor map their log name to USEROPERATE.
		VerifySysLogService.getLogType().put(logname, LogServiceEnum.USEROPERATE);
	}

	/**
	 * The parameters logname and appid hide the fields, so this method works from its arguments;
	 * sysAppid is stored as the record's appid.
	 */
	@Override
	public void createLogTables(final String logname, final String appid , String sysAppid, 
										Collection<String> months) throws AppException {
		String middle = operatelogdao.getMiddleName(logname , appid);
		for (String month : months) {
			// Middle "_opr" with month "03" yields "fasp_t_log_opr_03".
			String tableName = new StringBuilder("fasp_t_log").append(middle).append("_").append(month).toString();
			// Existence is checked first so an existing table is not created again. The steps
			// after the if still run for that month.
			boolean flag = operatelogdao.isExistTable(tableName);
			if (!flag) {
				operatelogdao.createLogTable(tableName);
			}
			LogNameDTO dto = new LogNameDTO();
			dto.setGuid(dto.genertateGuid());
			dto.setOperateid(logname);
			dto.setAppid(sysAppid);
			dto.setOrclname(tableName);
			dto.setMongoname(new StringBuilder(String.valueOf(logname)).append("_").append(appid).toString());
			dto.setMonth(month);
			dto.setSystemtime(getCurrentTime());
			// A log-name record with a new guid is saved on every pass, even when the table
			// already existed, so repeated calls add more records.
			logdao.save(dto);
			
			// The table is registered for its month and then its columns are registered, so
			// getCols decides what is recorded for it.
			logdao.registerObj( tableName , month , "用户操作日志表" );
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
		// HashMap order is unspecified, so registerObjCol receives these columns in no fixed
		// order.
		Map<String , String> map = new HashMap<String , String>();
		map.put("GUID", "VARCHAR2(32)");
		map.put("USERGUID", "VARCHAR2(32)");
		map.put("APPID", "VARCHAR2(255)");
		map.put("URL", "VARCHAR2(255)");
		map.put("MENU", "VARCHAR2(255)");
		// ACCESSTIME holds 17 characters, the length of yyyyMMddHHmmssSSS (4+2+2+2+2+2+3) that
		// save writes.
		map.put("ACCESSTIME", "VARCHAR2(17)");
		return map;
	}
	
	
	@Override
	public void save(UserOperateLogDTO obj) throws AppException , ParseException{
		// A null or empty access time skips normalisation. A null obj throws NullPointerException
		// here.
		if ( obj.getAccesstime()!= null && !obj.getAccesstime().equals("") ) {
			// The time is parsed and formatted with one pattern so the stored string has the exact
			// 17-character form. A ParseException leaves the record unsaved.
			Date checktime = getDateBySimpleDateFormat("yyyyMMddHHmmssSSS", obj.getAccesstime());
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			obj.setAccesstime(formatter.format(checktime));
		}
		// The service is fetched from the factory on each call with the stored log name, appid and
		// USEROPERATE.
		ILogService<UserOperateLogDTO> logService = 
					LogServiceFacory.createLogService(logname , appid,LogServiceEnum.USEROPERATE);
		logService.save(obj);
	}
	
	@Override
	public void save(Collection<UserOperateLogDTO> objCollection) throws AppException , ParseException {
		// A null or empty collection is passed to logService.save without any normalisation.
		if( objCollection != null && objCollection.size() > 0 ) {
			for( UserOperateLogDTO obj : objCollection) {
				// Each element's time is rewritten in place before saving. One ParseException
				// stops the method, leaving earlier elements changed and nothing stored.
				if ( obj.getAccesstime()!= null && !obj.getAccesstime().equals("") ) {
					Date checktime = getDateBySimpleDateFormat("yyyyMMddHHmmssSSS", obj.getAccesstime());
					SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
					obj.setAccesstime(formatter.format(checktime));
				}
			}
		}
		// The service receives the whole collection in one call after all times are rewritten.
		ILogService<UserOperateLogDTO> logService = 
					LogServiceFacory.createLogService(logname , appid,LogServiceEnum.USEROPERATE);
		logService.save(objCollection);
	}
	
	
	/***
	 * 根据自定义查询,以集合方式返回日志对象列表
	 *
	 * @param conlist
	 *            查询条件对象列表
	 * @param orderlist
	 *            排序对象列表
	 * @return Collection<UserOperateLogDTO> log list
	 * @throws AppException
	 * 调用示范代码 <BR>
	 * <p>
	 * 	Collection<UserOperateLogDTO> objCollection = new ArrayList<UserOperateLogDTO>(); <br>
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
	 *   oper.setName("GUID"); <br>
	 *   oper.setType("asc"); <br>
	 *   orderlist.add(oper); <br>
	 *   objCollection = query(conlist , orderlist); <br>
	 * <p>
	 * @see public Collection<UserOperateLogDTO> query(List<ConditionDTO> conlist, List<OrderDTO> orderlist)
	 * throws AppException
	 */
	
	@Override
	public Collection<UserOperateLogDTO> query(List<ConditionDTO> conlist , List<OrderDTO> orderlist) throws AppException {
		// The query uses the same log name, appid and kind as save, so it reads the log that save
		// writes.
		ILogService<UserOperateLogDTO> logService = 
					LogServiceFacory.createLogService(logname , appid,LogServiceEnum.USEROPERATE);
		return logService.query(conlist , orderlist);
	}
	
}
