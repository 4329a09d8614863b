/*
 * Read-only queries over the system version table t_sysversion and its upgrade log
 * t_sysversion_log, each returning rows as column-name maps from JdbcTemplate.queryForList.
 */
package gov.calridor.fasp.client.common.dao;

import java.util.List;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * 版本对象
 * <br/><b>功能：</b>版本对象
 */
public class VersionShowDAO extends JdbcDaoSupport {
	/**
	 * 根据当前选择的系统代码查找当前系统的版本信息
	 * @param code
	 * @return
	 */
	public List getCurrentVersionByCode(String code){
		
		String sql =  new StringBuilder("select * from t_sysversion where code=?").toString();
		return getJdbcTemplate().queryForList(sql, new Object[]{code});
	}
	/**
	 * 中心显示版本信息（所有系统）
	 * 
	 * @return
	 */
	public List getCurrentVersion(){
		String sql = "select * from t_sysversion";
		return getJdbcTemplate().queryForList(sql);
	}
	/**
	 * 根据当前选择的系统代码查找当前系统的历史版本记录
	 * @param code
	 * @return
	 */
	public List getVersionLogByCode(String code){
		StringBuffer sql = new StringBuffer();
		sql.append("select t2.code,t1.name,t2.version,t2.upgradedate,t2.operator,t2.remark ");
		sql.append("from t_sysversion t1,t_sysversion_log t2 ");
		// The inner join attaches the system name and keeps only log rows whose code also exists
		// in t_sysversion; the newest upgrades come first.
		sql.append("where t1.code=t2.code and t2.code=?").append(" order by t2.upgradedate desc");
		return getJdbcTemplate().queryForList(sql.toString(), new Object[]{code});
	}
	/**
	 * 中间显示历史发布记录
	 * 
	 * @return
	 */
	public List getVersionLog(){
		// Unlike getVersionLogByCode, rows come back unfiltered and in no guaranteed order.
		String sql = "select * from t_sysversion_log";
		return getJdbcTemplate().queryForList(sql);
	}
	
	/**
	 * 获得所有系统名
	 * @return
	 */
	public List getSystemName(){
		String sql = "select code,name from t_sysversion";
		return getJdbcTemplate().queryForList(sql);
	}
}
