/*
 * Turns a DataSourceDTO plus a plain password into a DBCP connection pool and hands out a
 * CommonJdbcDaoSupport over it. Pools live in one static map shared by all instances, so each
 * distinct definition and password is opened once and reused by later getDao calls.
 */
package gov.calridor.fasp2.fw.dsmanager.datasource;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.springexp.AbstractLoadAppid;
import com.zenmelin.framework.springexp.db.DBDriverInfo;

import gov.calridor.fasp2.fw.dsmanager.dto.DataSourceDTO;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.dbcp.BasicDataSourceFactory;
import org.apache.log4j.Logger;

public class DataSource implements Serializable {
	/**
	 * Keyed by DTO hash plus password; entries are only ever added here.
	 */
	private static final Map<String,BasicDataSource> cache  = new HashMap<String,BasicDataSource>();
	public static Logger logger = Logger.getLogger(AbstractLoadAppid.class);
	
	private DataSourceDTO dto = null;
	private String pwd = null;
	
	public DataSource() {
	}
	
	public DataSource(DataSourceDTO dto) {
		this.dto = dto;
		this.pwd = dto.getDatapwd();
	}
	
	/**
	 * The password is taken as given, unlike the one-argument constructor, which copies datapwd
	 * from the DTO as stored.
	 */
	public DataSource(DataSourceDTO dto, String pwd) {
		this.dto = dto;
		this.pwd = pwd;
	}
	
	public DataSourceDTO getDto() {
		return dto;
	}
	
	private String initDataSource() {
		// The DTO hash covers ip, user, port, schema, name and type, so e.g. hash 42 with password
		// p gives key 42_p, and two DTOs equal in those fields and password share one pool.
		String key = dto.hashCode()+"_"+pwd;
		if(cache.get(key) != null)
			return key;
		
		Properties ps = new Properties();
		try {
			
			ps.setProperty("driverClassName", DBDriverInfo.getDirver(dto.getDatatype()));
			
			logger.debug("-----driverClassName="+DBDriverInfo.getDirver(dto.getDatatype()));
			logger.debug("-----url="+dto.getUrl());
			
			logger.debug("-----datatype="+dto.getDatatype());
			logger.debug("-----dataip="+dto.getDataip()+"-----dataport="+dto.getDataport()+"-----dataschme="+dto.getDataschme());
			logger.debug("-----datausername="+dto.getDatausername());
			
			// A url containing = or / is used as the full JDBC address; otherwise the address is
			// built from type, ip, port, schema, user and password.
			if(dto.getUrl()!=null&&!"".equals(dto.getUrl())&&(dto.getUrl().indexOf("=")!=-1||dto.getUrl().indexOf("/")!=-1)){
				ps.setProperty("url", dto.getUrl());
			}else{
				ps.setProperty("url",DBDriverInfo.getLink(dto.getDatatype(), dto.getDataip(), dto.getDataport(), dto.getDataschme(),dto.getDatausername(),pwd));
			}
			ps.setProperty("username",dto.getDatausername());
			if(pwd == null)
				ps.setProperty("password", "");
			else
				ps.setProperty("password",pwd);
			
			BasicDataSource bds = (BasicDataSource)BasicDataSourceFactory.createDataSource(ps);
			bds.setMaxWait(30000);    // 取得连接池最大等时间。超过此时间后，如沒有可用连接，系统就会抛出异常
			bds.setMaxActive(5);      // 此连接池在同一时间内可以举办连线的最大数量
			bds.setMinIdle(0);        // 此连接池所允许可举办，却没被使用的连接的最小数量
			bds.setMaxIdle(1);        // 此连接池所允许可举办，却没被使用的连接的最大数量
			bds.setInitialSize(0);    // 此连接池一开始启动时已可拥有的连接数目　
			bds.setMinEvictableIdleTimeMillis(1000);
			
			// Reached only when creation succeeded; on failure the error is logged and the key is
			// still returned with no entry, so getDao passes null to instanceDao.
			cache.put(key, bds);
		} catch (Exception e) {
			logger.error("创建数据源时出错", e);
		}
		
		return key;
		
	}
	
	public CommonJdbcDaoSupport getDao() {
		String key = initDataSource();
		if(key == null)
			return null;
		return CommonJdbcDaoSupport.instanceDao(cache.get(key));
	}
}
