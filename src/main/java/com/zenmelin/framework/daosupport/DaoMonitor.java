/*
 * Records every SQL statement that runs through a JdbcDaoSupport in three places: a
 * per-data-source cache of DaoLog entries keyed by SQL text, an optional per-thread DaoRequestLog,
 * and a SqlLogDTO queued to LogThread when a current operator exists. logger is the entry point,
 * and it creates the data source's cache on first use through setLogDao. Callers bracket a request
 * with start and end (or getRequestDaoLog) so that statements are also added to that thread's
 * request log. The appid is resolved once and then shared by all threads.
 */
package com.zenmelin.framework.daosupport;

import com.zenmelin.framework.cache.MapPoolCache;
import com.zenmelin.framework.log.dto.LogDTO;
import com.zenmelin.framework.log.enums.LogServiceEnum;
import com.zenmelin.framework.springexp.LoadAppidFactory;

import edu.emory.mathcs.backport.java.util.Arrays;

import gov.calridor.fasp2.fw.log.logsql.dto.SqlLogDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;
import gov.calridor.fasp2.sec.syncuserinfo.manager.LogThread;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * 数据访问监控器
 * 
 *
 */
public class DaoMonitor {
	/**
	 * log4j
	 */
	private static Logger logger = Logger.getLogger(DaoMonitor.class);
	/**
	 * 监控日志存放Map
	 */
	private static Map daos = new HashMap();
	
	/**
	 * 日志初始大小
	 */
	private static int LOG_SIZE = 100;
	
	/**
	 * 请求数据访问日志
	 */
    private static ThreadLocal _local = new ThreadLocal();

	private static DaoMonitor monitor = new DaoMonitor();
	
	private static String appid = null;           			//日志记录的应用标识

	private DaoMonitor(){
		
	}
	
	public static DaoMonitor getInstance(){
		return monitor;
	}
	/**
	 * 为数据源准备日志收集用的Map
	 * @param dao JdbcDaoSupport
	 * @return Map
	 */
	@SuppressWarnings("unchecked")
	protected synchronized Map setLogDao(JdbcDaoSupport dao){
		// Keeps a map that already exists for this data source. This matters because logger checks
		// daos without locking, so two threads can both reach here, and the second must reuse the
		// first one's map rather than replace it.
		Map map = (Map)daos.remove(dao.getDataSource());
		if(map!=null){
			daos.put(dao.getDataSource(), map);
		}else{
			// Creates the cache with capacity LOG_SIZE; loadObject builds a DaoLog for a SQL
			// string the cache has not seen yet.
			map = new MapPoolCache(LOG_SIZE){

				private static final long serialVersionUID = 1L;

				@Override
				protected Object loadObject(Object key) throws Exception {
					return new DaoLog((String)key);
				}
				
			};
			daos.put(dao.getDataSource(), map);
		}
		return map;
	}
	/**
	 * 开启数据监控。在JdbcDaoSupport执行完sql语句后，做处理（处理内容为DaoLog）
	 * @param dao JdbcDaoSupport
	 * @param sql SQL语句
	 * @param runtime 执行时长
	 * @param args SQL对应的参数值
	 */
	public void logger(JdbcDaoSupport dao,String sql,long runtime,Object[] args){
		Map m =(Map)daos.get(dao.getDataSource());
		if(m == null){
			m =setLogDao(dao);
		}
		// The cast assumes the cache supplies the DaoLog that loadObject builds for this SQL text,
		// so repeated runs of the same statement update one entry.
		DaoLog log = (DaoLog)m.get(sql);
		log.setRuntime(runtime);
		logger.debug("[dao]run:" + runtime+"ms" + "::" + sql);
		// Non-null only between start and end on the current thread.
		DaoRequestLog requestlog = (DaoRequestLog)_local.get();
		if(requestlog != null){
			requestlog.log(sql,runtime);
		}
		logSql(sql,runtime,args);
	}
	/**
	 * 记录SQL日志，仅在存在当前操作员时生效
	 * @param sql SQL语句
	 * @param runtime 执行时长
	 * @param args SQL对应的参数值
	 */
	public void logSql(String sql,long runtime,Object[] args){
		String operator = null;
		if(SecureUtil.getCurrentUserInfo()!=null&&SecureUtil.getCurrentUserInfo().getUser()!=null)
			operator = SecureUtil.getCurrentUserInfo().getUser().getGuid(); //操作员Guid
		// Built per call because SimpleDateFormat is not thread-safe; the pattern gives a 17-digit
		// timestamp from year down to milliseconds.
		SimpleDateFormat df=new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String createtime = df.format(new Date());    //日志创建时间
		if(operator!=null){
			// Resolved lazily on the first logged call. "fasp" wins if present; otherwise the last
			// value iterated is kept, so {"a","b"} gives "b" and {"a","fasp","b"} gives "fasp". An
			// empty or null collection leaves appid null, and the lookup is retried on the next
			// call.
			if(appid == null){
				Collection<String> appids = LoadAppidFactory.newInstance().getAppid();
				if (appids != null && appids.size() >0) {
					for (String str : appids) {
						if (str.equals("fasp")) { //优先使用fasp
							appid = str;
							break;
						}
						else {
							appid = str;
						}
					}
				}
			}
				// With no arguments the DTO gets an empty list instead of null.
				List params = new ArrayList();            //参数值   
				if(args!=null && args.length>0){
					params = Arrays.asList(args);        
				}
				
				SqlLogDTO sdto = new SqlLogDTO();
				sdto.setSql(sql);
				sdto.setParams(params);
				sdto.setAppid(appid);
				sdto.setOperator(operator);
				sdto.setCreatetime(createtime);
				sdto.setConsumetime(runtime);
				sdto.setLogenum(LogServiceEnum.SQL);
				
				//防止递归死循环
				if(!"LogThread".equals(Thread.currentThread().getName())){
					List<LogDTO> list = new ArrayList();
					list.add(sdto);
					LogThread.getInstance().add(list);
				}
		}
	}
	
	/**
	 * 取得所有Monitor日志
	 * @return Map
	 */
	public Map getLoggers(){
		return daos;
	}
	/**
	 * 取得日志大小
	 * @return 日志大小
	 */
	public static int getLOG_SIZE(){
		return LOG_SIZE;
	}
	/**
	 * 开启当前线程的请求日志
	 */
	public void start(){
		// Replaces any request log already on this thread, discarding what it held.
		_local.set(new DaoRequestLog());
	}
	/**
	 * 取得当前线程的DaoRequestLog，不存在时先开启
	 * @return DaoRequestLog
	 * @see com.zenmelin.framework.daosupport.DaoRequestLog
	 */
	public DaoRequestLog getRequestDaoLog(){
		DaoRequestLog daolog = (DaoRequestLog)_local.get();
		if(daolog == null){
			start();
			daolog = (DaoRequestLog)_local.get();
		}
		return daolog;
	}
	/**
	 * 结束当前线程的请求日志
	 */
	public void end(){
		// After this, logger stops adding statements to a request log on this thread.
		_local.set(null);
	}


}
