/*
 * Base log service bound to one module name (logname) and one application id, with monthly tables
 * named fasp_t_log plus a CRC of logname+appid, an underscore and a yyyyMM month. At init,
 * verifyLogLabel registers the module in VerifySysLogService's shared maps and, if the application
 * is known, makes sure the middle table and the monthly tables exist. If none exist it creates
 * five months around now; otherwise it fills gaps up to the current month. timerCreateTables later
 * adds the current and next two months. Save and query methods stamp or forward to the service
 * LogServiceFacory builds with LogServiceEnum.COMMON.
 */
package com.zenmelin.framework.log.service;

import com.zenmelin.framework.dto.PaginationDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.log.ILogNameService;
import com.zenmelin.framework.log.ILogService;
import com.zenmelin.framework.log.VerifySysLogService;
import com.zenmelin.framework.log.dao.OrclLogDao;
import com.zenmelin.framework.log.dto.ConditionDTO;
import com.zenmelin.framework.log.dto.LogDTO;
import com.zenmelin.framework.log.dto.OrderDTO;
import com.zenmelin.framework.log.enums.LogServiceEnum;
import com.zenmelin.framework.log.exceptions.LogOperateException;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 抽象日志服务类，封装具体操作方法
 * @param <T>
 */
public abstract class AbstractLogService <T extends LogDTO> implements ILogService<T> {
	private String logname;
	private String appid;
	/**
	 * Both DAOs are looked up from ServiceFactory when each instance is constructed, so these
	 * beans must be available by then.
	 */
	private ILogNameService logdao = (ILogNameService)ServiceFactory.getBean("fasp2.logname.dao");
	private OrclLogDao orcldao = (OrclLogDao)ServiceFactory.getBean("fasp2.dao.orclDao");
	/**
	 * Static, so it is shared by every subclass instance; it is filled on the first verifyLogLabel
	 * call and then only extended.
	 */
	private static Collection<String> appids = null;
	
	public String getLogname() {
		return logname;
	}
	public String getAppid() {
		return appid;
	}

	/**
	 * Leaves logname and appid null, and save and query pass those nulls on.
	 */
	public AbstractLogService() {}
	public AbstractLogService(String logname, String appid) {
		this.logname = logname;
		this.appid = appid;
	}
	/**
	 * 创建指定月份的日志表
	 * @param logname 日志模块名称(操作标识)
	 * @param appid   应用名称(所属应用)
	 * @param sysAppid 系统中所有应用id集合
	 * @param months  需要创建的月份
	 * @throws AppException
	 */
	public abstract void createLogTables(String logname, String appid, String sysAppid,
			Collection<String> months) throws AppException ;
	
	/**
	 * 初始化，登记日志标签并创建日志表
	 * @throws AppException 
	 */
	public void init() throws AppException {
		verifyLogLabel();
	}
	
	/**
	 * 登记日志标签并且创建表结构
	 */
	public void verifyLogLabel() throws AppException {
		// The returned instance is discarded; getInstance is called before each static getter is
		// read.
		VerifySysLogService.getInstance();
		Map<String, List<String>> lac = VerifySysLogService.getLogAppidContains();
		if(lac.get(appid) == null)
			lac.put(appid, new ArrayList<String>());
		
		// This runs before the application check below, so the module is recorded here even when
		// no tables are created. A second call adds a duplicate entry.
		lac.get(appid).add(logname);//存储用户操作列表到VerifySysLogService
		
		Collection<String> sysAppid = LoadAppidFactory.newInstance().getAppid();
		// sysAppid is merged into appids only on this first pass; later calls use it only as the
		// string passed to createLogTables.
		if(appids == null){//只获取一次应用id值
			VerifySysLogService.getInstance();
			appids = VerifySysLogService.getAppids();
			appids.addAll(sysAppid);
		}
		if("common".equals(appid))//原有的common作为应用id
			appids.add("common");
		//未登记的应用不建表，fasp2在fasp已登记时按已登记处理
		if(!(appids.contains(appid) || "fasp2".equals(appid) && appids.contains("fasp")))
			return;
		
		VerifySysLogService.getInstance();
		Map<String, List<String>> map = VerifySysLogService.getLogLable();
		// The key is the text of the whole appids collection, so it changes whenever appids grows.
		// Names added under an earlier key stay under that key.
		if(map.get(appids.toString()) == null)
			map.put(appids.toString(), new ArrayList<String>());
		map.get(appids.toString()).add(logname);//存储用户操作列表到VerifySysLogService
		
		// Each module and application pair gets its own table family keyed by this checksum.
		String partName = StringUtil.getCRCString(logname+appid);
		List<String> list = orcldao.queryLogNames("FASP_T_LOG"+partName);

		//中间表不存在则创建
		boolean lmflag = orcldao.isExistTable("FASP_T_LOGMIDDLE");
		if(!lmflag){
			orcldao.createLogMiddle();
		}

		if(list == null || list.size() <= 0){//表fasp_t_log_XXXX不存在则需要创建
			// Five months: two before, the current one, and two after.
			Collection<String> months = this.get5Months();
			this.createLogTables(logname, appid,sysAppid.toString(), months);
			List<String> tablenames = new ArrayList<String>();
			for(String month : months){
				String tablename = (new StringBuffer("fasp_t_log").append(partName).append("_").append(month)).toString();
				
				tablenames.add(tablename);
			}
			VerifySysLogService.getInstance();
			VerifySysLogService.getLogTables().addAll(tablenames);
			
		}else{
			// Existing tables are kept; only missing months up to now are added.
			List<String> tablenames = this.completeLogTables(list, partName,sysAppid.toString());
			VerifySysLogService.getInstance();
			VerifySysLogService.getLogTables().addAll(tablenames);
		}
	}
	
	/**
	 * 验证当前月表是否创建，未创建当前月则需要补齐从最早日志表的月份到当前月表
	 * @param tablenames 已存在的日志表名
	 * @param partName 日志表名中的校验部分
	 * @param sysAppid 系统中所有应用id集合
	 * @throws AppException
	 */
	@SuppressWarnings("unused")
	public List<String> completeLogTables(List<String> tablenames, String partName,String sysAppid) throws AppException {
		List<String> months = new ArrayList<String>();
		for(String tname : tablenames){
			// Takes the trailing yyyyMM of each name, so every name must end with a six-digit
			// month.
			String month = tname.substring(tname.length()-6, tname.length());
			months.add(month);
		}
		// yyyyMM strings sort in date order, so index 0 is the earliest month. The caller passes a
		// non-empty list.
		Collections.sort(months);
		String smonth = months.get(0);
		SimpleDateFormat df = new SimpleDateFormat("yyyyMM");
		String emonth = df.format(new Date());
		// Months from the earliest existing table to the current month, as the DAO computes them.
		List<String> expectMonths = orcldao.getBetweenMonths(smonth, emonth);
		if(months.containsAll(expectMonths)){
			return tablenames;
		}
		// Only missing months remain. For example, with tables for M and M+2 and the current month
		// M+3, the range is M..M+3, so tables for M+1 and M+3 are created. New names are appended
		// to the caller's list.
		expectMonths.removeAll(months);
		createLogTables(logname, appid,sysAppid, expectMonths);
		for(String em : expectMonths){
			String tablename = (new StringBuffer("fasp_t_log").append(partName).append("_").append(em)).toString();
			tablenames.add(tablename);
		}
		return tablenames;
	}

	/**
	 * 定时创建日志表，当前月及之后2个月
	 * @param operateid 日志模块名称(操作标识)
	 * @throws AppException
	 */
	public void timerCreateTables(String operateid) throws AppException, ParseException{
		// Without the name manager table the timer does nothing.
		boolean exist = logdao.isExistTable("FASP_T_LOGNAME_MANAGER");
		if(exist){
			SimpleDateFormat df = new SimpleDateFormat("yyyyMM");
			String currentmonth = df.format(new Date());
			Collection<String> months = getFuture3Month();  //当前月及之后2个月
			Map map = logdao.getMonthByLogId(operateid);
			// The stored month for this operate id must be present; null would make toString
			// throw.
			String keymonth = map.get("month").toString();
			// Tables are created only when the current month is strictly later than the stored
			// month.
			int compare = compareDate(currentmonth, keymonth);
			if(compare > 0){
				VerifySysLogService.getInstance();
				Map<String, List<String>> lac = VerifySysLogService.getLogAppidContains();
				// This local shadows the static appids field and holds every application that
				// registered any module.
				Set<String> appids = lac.keySet();
				Collection<String> sysAppid = LoadAppidFactory.newInstance().getAppid();
				String md;
				if(appids != null && appids.size() > 0){
					for(String appid : appids){
						//得到日志名称中定制业务日志的名称创建表
						if(lac.get(appid).contains(operateid)){
							createLogTables(operateid, appid, sysAppid.toString(), months);
							
							md = StringUtil.getCRCString(operateid+appid);
							
							for(String month : months){
								String tablename = (new StringBuffer("fasp_t_log").append(md).append("_").append(month)).toString();
								VerifySysLogService.getInstance();
								VerifySysLogService.getLogTables().add(tablename);
							}
						}
					}
				}
			}else return;
		}else{
			return;
		}
	}
	
	/**
	 * date1晚于date2则返回1，否则返回0,可用于判断过期
	 * @param DATE1
	 * @param DATE2
	 * @return
	 * @throws ParseException
	 */
	public int compareDate(String DATE1, String DATE2) throws ParseException {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMM");
		Date dt1 = df.parse(DATE1);
		Date dt2 = df.parse(DATE2);
		// Returns 1 only when DATE1 is strictly later. For example, 202405 vs 202404 gives 1, and
		// equal or earlier months give 0.
		if (dt1.getTime() > dt2.getTime()) {
			return 1;
		} else {
			return 0;
		}
	}
	
	/**
	 * 获取当前月及前后各2个月
	 * @return 前后各2次月
	 */
	public Collection<String> get5Months(){
		Set<String> set = new HashSet<String>();
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyyMM");
		for(int i=0; i<=2; i++){
			// The calendar is reset each pass, so each offset counts from today.
			c.setTime(new Date());
			c.add(Calendar.MONTH, -i);
			set.add(df.format(c.getTime()));
		}
		// Both loops add the current month at i=0; the Set keeps one copy, leaving five months.
		for(int i=0; i<=2; i++){
			c.setTime(new Date());
			c.add(Calendar.MONTH, i);
			set.add(df.format(c.getTime()));
		}
		return set;
	}

	/**
	 * 获取未来3个月
	 * @return 当前及之后2个月
	 */
	public Collection<String> getFuture3Month() {
		Set<String> set = new HashSet<String>();
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyyMM");
		for(int i = 0; i <= 2; i++){
			c.setTime(new Date());
			c.add(Calendar.MONTH, i);
			set.add(df.format(c.getTime()));
		}
		return set;
	}
	
	public void save(T dto) throws AppException, ParseException {
		// The instance's binding overwrites any appid or operate id the caller set.
		dto.setAppid(appid);
		dto.setOperateid(logname);
		dto.setSystemtime(getCurrentTime());//保存日志时的系统时间
		if (dto.getCreatetime() != null && !dto.getCreatetime().equals("")) {
			// A strict parse and reformat validates the caller's createtime. An invalid value
			// throws LogOperateException.
			Date date = getDateBySimpleDateFormat("yyyyMMddHHmmssSSS", dto.getCreatetime());
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			String time = format.format(date);
			dto.setCreatetime(time);  //用户传入的日志时间
		}
		// A new service is built on every call.
		LogServiceFacory.createLogService(logname, appid, LogServiceEnum.COMMON).save(dto);
	}
	
	public void save(Collection<T> dtos) throws AppException, ParseException {
		// All DTOs are stamped before the single batch save, so one bad createtime throws before
		// anything is saved. Each DTO reads the clock separately, so systemtime values may differ.
		for (T dto : dtos) {
			dto.setAppid(appid);
			dto.setOperateid(logname);
			dto.setSystemtime(getCurrentTime());//保存日志时的系统时间
			if (dto.getCreatetime() != null && !dto.getCreatetime().equals("")) {
				Date date = getDateBySimpleDateFormat("yyyyMMddHHmmssSSS", dto.getCreatetime());
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
				String time = format.format(date);
				dto.setCreatetime(time);
			}
			
		}
		LogServiceFacory.createLogService(logname, appid, LogServiceEnum.COMMON).save(dtos);
	}

	public Collection<T> query(List<ConditionDTO> conditions, List<OrderDTO> fields) throws AppException {
		Collection<T> collections = LogServiceFacory.createLogService(logname, appid, LogServiceEnum.COMMON).query(conditions, fields);
		return collections;
	}

	public Collection<T> queryByTime(List<OrderDTO> fields, Collection<String> systemtimes) throws AppException {
		Collection<T> collections = LogServiceFacory.createLogService(logname, appid, LogServiceEnum.COMMON).queryByTime(fields, systemtimes);
		return collections;
	}

	public T queryByGuid(String guid, Collection<String> createtimes) throws AppException {
		// The delegate's result is cast to T unchecked, so a wrong runtime type fails only where
		// the caller uses it.
		@SuppressWarnings("unchecked")
		T dto = (T) LogServiceFacory.createLogService(logname, appid, LogServiceEnum.COMMON).queryByGuid(guid, createtimes);
		return dto;
	}
	
	public T queryByGuid(String guid) throws AppException {
		@SuppressWarnings("unchecked")
		T dto = (T) LogServiceFacory.createLogService(logname, appid, LogServiceEnum.COMMON).queryByGuid(guid);
		return dto;
	}
	
	//系统实时时间
	public String getCurrentTime(){
		// A millisecond timestamp in the same pattern as createtime, so string order matches time
		// order.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		return df.format(new Date());
	}

	public Collection<T> queryByTime(List<OrderDTO> fields, String... systemtimes)throws AppException {
		Collection<T> collections = LogServiceFacory.createLogService(logname, appid, LogServiceEnum.COMMON).queryByTime(fields, systemtimes);
		return collections;	
	}

	public static Date getDateBySimpleDateFormat(String formate, String value) throws AppException {
		SimpleDateFormat sdf = new SimpleDateFormat(formate);
		// Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
		// over.
		sdf.setLenient(false);
		Date d = null;
		try {
			d = sdf.parse(value);
		} catch (Exception e) {
			// Any parse failure maps to one fixed code, and the cause is not attached.
			throw new LogOperateException(LogOperateException.C11010009, LogOperateException.M11010009);
		}
		return d;
	}

	public PaginationDTO queryPagingDataByTime(List<OrderDTO> fields, PaginationDTO page,
			Collection<String> systemtimes) throws AppException {
		// Pagination is left to the delegate; page is passed through as given.
		return LogServiceFacory.createLogService(logname, appid,
					LogServiceEnum.COMMON).queryPagingDataByTime(fields, page, systemtimes);
	}
	
	public PaginationDTO queryPagingDataByTime(List<OrderDTO> fields, PaginationDTO page,
			String... systemtimes) throws AppException {
		return LogServiceFacory.createLogService(logname, appid,
				LogServiceEnum.COMMON).queryPagingDataByTime(fields, page, systemtimes);
	}

	public PaginationDTO query(List<ConditionDTO> conditions,PaginationDTO page,
			List<OrderDTO> fields) throws AppException {
		return LogServiceFacory.createLogService(logname, appid, 
				LogServiceEnum.COMMON).query(conditions,page,fields);
	}
}
