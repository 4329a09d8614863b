/*
 * Reads system version data and rewrites the version-check log using Spring's JdbcTemplate. The
 * three queries return rows as column-name maps. insertCheckSystemVersion replaces the log entries
 * for one system code by deleting them and then batch-inserting new ones.
 */
package gov.calridor.fasp.client.common.dao;

import gov.calridor.fasp.client.common.dto.AutoCheckSystemVersionDTO;

import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class AutoCheckSystemVersionDAO extends JdbcDaoSupport{
	
	/**
	 * Log table name shared by the delete and insert statements in insertCheckSystemVersion, so
	 * both always touch the same table.
	 */
	private String checkLogTable ="t_sysversioncheck_log";
	
	/**
	 * 根据系统代码查询最新版本及系统名称
	 * @param code
	 * @return
	 */
	public List findNewVersionByCode(String code){
		
		 StringBuilder  sql  =  new StringBuilder("select LATESTVERSION,NAME from t_sysversion where code =?");   
		 List resultList = new ArrayList();
	    resultList = getJdbcTemplate().queryForList(sql.toString(), new Object[]{code});
		return resultList;
	}
	
	/**
	 * Filters t_sysversion_log by code, then appends where verbatim after the bound condition. It
	 * must therefore begin with a connective such as " and ..." or " order by VERSION", and a null
	 * value appends the text null.
	 */
	public List findVersionLogByCode(String code,String where){
		StringBuilder sql =  new StringBuilder("select VERSION from t_sysversion_log where code =? ");
		sql.append(where).append(" ");
		List resultList = new ArrayList();
	    resultList = getJdbcTemplate().queryForList(sql.toString(), new Object[]{code});
		return resultList;
	}
	
	public void insertCheckSystemVersion(String code,List list){
		//先删除再添加
		String delSql = new StringBuilder("delete from ").append(checkLogTable).append("").
			append(" where code =?").toString();
		// The delete runs even when list is empty, which leaves no log rows for the code, because
		// the batch insert below is skipped when nothing was collected.
		getJdbcTemplate().update(delSql, new Object[]{code});
		
		String insertSql = new StringBuilder("insert into ").append(checkLogTable)
			.append("  (code,name,checkdate,remark) values (?,?,?,?)").toString();
		List<Object[]> batchArgs = new ArrayList<Object[]>();
		for (int i=0;i<list.size();i++){
			// Each element must be an AutoCheckSystemVersionDTO or the cast throws. The inserted
			// code comes from the DTO, not from the code parameter used by the delete.
			AutoCheckSystemVersionDTO dto = (AutoCheckSystemVersionDTO)list.get(i);
			batchArgs.add(new Object[]{dto.getCode(), dto.getName(), dto.getCheckDate(), dto.getRemark()});
		}
		if( batchArgs.size()>0 ){
			getJdbcTemplate().batchUpdate(insertSql, batchArgs);			
		}
	}
	/**
	 * 查询本系统指定版本所依赖的子系统
	 * @param code
	 * @param version
	 * @return
	 */
	public List queryVersionDepend(String code,String version){
		// Both code and version must match; each row holds one DEPENDCODE/DEPENDVERSION pair.
		StringBuilder  sql  =  new StringBuilder("select DEPENDCODE,DEPENDVERSION from T_SYSVERSION_DEPEND where CODE=?");
		sql.append(" and VERSION =?");		
		List resultList = new ArrayList();
	    resultList = getJdbcTemplate().queryForList(sql.toString(), new Object[]{code, version});
		return resultList;
	}
}
