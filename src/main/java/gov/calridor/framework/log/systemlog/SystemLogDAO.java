/*
 * Writes business log rows to t_pubbusinesslog with JDBC statements run on the Hibernate session's
 * connection, and reads them back a page at a time. Each new row gets its id from a database
 * sequence, and that id is also stored as a request property. Every read goes through
 * t_pubbusinesslog ordered by logid and is mapped onto SystemLog objects. A per-table log type is
 * read once from t_dictable into a map held in the T_DICTABLE cache, and later calls are answered
 * from that map.
 */
package gov.calridor.framework.log.systemlog;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.cache.Request;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.PaginationDTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class SystemLogDAO extends CommonHibernateDAOSupport implements ISystemLogDAO {
		
	public void createLogMessage(final SystemLog log) {
		// The id is taken before the insert runs so it can be published to the request and bound
		// to the statement as the primary key.
		final int id = getLogSeq();
		// The sequence number becomes a decimal string, so id 1532 is stored as "1532".
		Request.setProperty(SystemLog.SYSTEMLOG_LOGID_KEY, new StringBuilder("").append(id).toString());
		
		execute(new HibernateCallback(){
			public Object doInHibernate( Session session)
				throws HibernateException  ,SQLException 
				{
					Connection conn = session.connection();
					//t_pubbusinesslog表中插入一行记录
					PreparedStatement ps = conn.prepareStatement(INSERT_SYSTEMLOG);					
					ps.setInt(1, id);//主键
					ps.setString(2, log.getUsername());
					ps.setString(3, log.getFunctionname());
					ps.setString(4, log.getMessage());
					ps.setString(5, log.getDatetime());		
					ps.setString(6, log.getRemoteip());

					ps.setInt(7, log.getLogtype());
					ps.setInt(8, log.getOperatetype());
					ps.setString(9, log.getLogtablecode());		
				
					ps.executeUpdate();
					ps.close();
					
					return null;
				}
		});
	}
	
	public PaginationDTO findLogMessage(int logtype, String filter, PaginationDTO page)throws AppException{
		// The log type is always added to the filter. For example, filter "username='a'" with
		// logtype 2 becomes "username='a' and  logtype=2", and a null or empty filter becomes just
		// " logtype=2".
		String typeFilter = " logtype=" + logtype;
		if(filter != null && !"".equals(filter)){
			filter = filter + " and " + typeFilter;
		}
		else{
			filter = typeFilter;
		}
		
		return super.findPageBySqlWDto(null, filter, page,"t_pubbusinesslog", "logid", new SystemLog());
	}
	
	public PaginationDTO findLogMessage(String filter, PaginationDTO page)throws AppException{
		return super.findPageBySqlWDto(null, filter, page,"t_pubbusinesslog", "logid", new SystemLog());
	}
	
	public static final String INSERT_SYSTEMLOG =
		"insert into t_pubbusinesslog (logid, username, functionname, message, datetime, remoteip,logtype,operatetype,logtablecode) values (?, ?, ?, ?, ?, ?, ?, ?, ?) ";
	
	private static final String CACHE_KEY_LOGTABLECFG = "log.systemlog.logtablecfg";
	
	@Override
	public int getTableLogType(String tableCode) {
		Map hmTableCfg = (Map) getCacheByTablecode("T_DICTABLE").get(CACHE_KEY_LOGTABLECFG);
		// The first call finds no map in the cache, so it loads the map and then reads it from the
		// cache again.
		if (hmTableCfg == null){//初始化日志配置缓存
			loadLogTableCfg();
			hmTableCfg = (Map) getCacheByTablecode("T_DICTABLE").get(CACHE_KEY_LOGTABLECFG);
		}
		// Table codes are matched in upper case, so "t_user" finds the "T_USER" entry. Tables with
		// no entry give 0.
		return hmTableCfg.get(tableCode.toUpperCase()) ==null ? 0 : (Integer)hmTableCfg.get(tableCode.toUpperCase());
	}
	
	/**
	 * Being synchronized, together with the second null check, means that only one caller queries
	 * t_dictable, even when several callers miss the cache at the same time.
	 */
	private synchronized void loadLogTableCfg(){
		Map hmTableCfg = (Map) getCacheByTablecode("T_DICTABLE").get(CACHE_KEY_LOGTABLECFG);		
		if (hmTableCfg != null){
			return ;
		}
		hmTableCfg = findLogTableCfg();	
		getCacheByTablecode("T_DICTABLE").put(CACHE_KEY_LOGTABLECFG, hmTableCfg);
	}
	
	private Map findLogTableCfg(){

		return (Map)execute(new HibernateCallback(){
			public Object doInHibernate( Session session)
				throws HibernateException  ,SQLException 
				{					
				    Map map = new HashMap();
					Connection conn = session.connection();
					String sql = "select tablecode, logtype from t_dictable"; 
					PreparedStatement ps = conn.prepareStatement(sql);

					ResultSet rs = ps.executeQuery();
					while (rs.next()) {	
						String tablecode = rs.getString("tablecode");
						int logtype = rs.getInt("logtype");

						// Keys are upper-cased to match the upper-case lookup in getTableLogType.
						map.put(tablecode.toUpperCase(), new Integer(logtype));
					}
					rs.close();
					ps.close();
					
				    return map;
				}
		});
	}

	@Override
	public int getLogSeq() {
		// The first row of the result is a map keyed by the column alias, so the value is read
		// under "sequence" and parsed as an int.
		List list = executeQuery(" select s_pubbusinesslog.nextval sequence from dual",null);
        HashMap hm = (HashMap)list.get(0);
        return Integer.parseInt(hm.get("sequence").toString());
	}
}
