/*
 * Builds Oracle SQL over fasp_t_mudatainfo. Every query keeps only published rows (publishstate
 * '01') whose typeguid falls in the fasp_t_mudatatype subtree rooted at the given type guid. Each
 * caller-supplied string passes through escape before it is spliced into the query text, and
 * queryForList returns the rows as a list of maps.
 */
package gov.calridor.fasp2.mu.dataversionmanage.dao;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataVersionManageDao extends Fasp2DaoSupport {

	public List getAllTableInfo(String typeGuid) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		StringBuffer sql = new StringBuffer();
		sql.append(" select GUID,NAME,VERSION,APPID,TABLECODE,");
		// DECODE maps '01' to 已发布 and every other state to 未发布; because the where clause keeps
		// only '01', the column always reads 已发布.
		sql.append("DECODE(PUBLISHSTATE, '01', '已发布', '未发布') PUBLISHSTATE,CODE ");
		sql.append(" from fasp_t_mudatainfo ");
		sql.append(" where publishstate='01' ");
		sql.append(" and typeguid in ");
		sql.append(" (select t.guid ");
		sql.append(" from fasp_t_mudatatype t ");
		sql.append(" where dataflag = '00' ");
		// The walk starts at typeGuid's node and descends to rows whose superguid equals a visited
		// guid; Oracle applies the dataflag filter after the walk, so a node with another flag is
		// left out while its descendants can still match.
		sql.append(" connect by prior guid = superguid ");
		sql.append(" start with guid = '" + escape(typeGuid) + "') ");
		sql.append("order by version DESC");
		list = this.queryForList(sql.toString());
		return list;
	}

	/** 
	* @Description 按条件查询数据标准表
	* @param typeGuid 数据分类guid
	* @param condition 查询条件(code, name)
	* @return List
	*/  
	public List getAllTableInfoByCondition(String typeGuid, Map condition) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		StringBuffer sql = new StringBuffer();
		sql.append("select GUID,NAME,VERSION,APPID,TABLECODE,DECODE(PUBLISHSTATE, '01', '已发布', '未发布') PUBLISHSTATE,CODE from fasp_t_mudatainfo where publishstate='01' ");
		sql.append(" and typeguid in ");
		sql.append(" (select t.guid ");
		sql.append(" from fasp_t_mudatatype t ");
		sql.append(" where dataflag = '00' ");
		sql.append(" connect by prior guid = superguid ");
		sql.append(" start with guid = '" + escape(typeGuid) + "') ");
		// Each filter is added only when its key is present and matches anywhere in the column, so
		// code "01" matches "A0102"; a '%' or '_' typed in the value acts as a wildcard.
		if (condition.get("code") != null) {
			String code = condition.get("code").toString();
			sql.append(" and code like '%" + escape(code) + "%' ");
		}
		if (condition.get("name") != null) {
			String name = condition.get("name").toString();
			sql.append(" and name like '%" + escape(name) + "%' ");
		}
		sql.append(" order by version DESC ");

		list = this.queryForList(sql.toString());
		return list;

	}
	
	public List getVersionMap(String typeGuid){
		StringBuffer sql = new StringBuffer();
		sql.append(" select t.version from fasp_t_mudatainfo t ");
		sql.append(" where t.publishstate='01' ");
		sql.append(" and typeguid in ");
		sql.append(" (select t.guid ");
		sql.append(" from fasp_t_mudatatype t ");
		sql.append(" where dataflag = '00' ");
		sql.append(" connect by prior guid = superguid ");
		sql.append(" start with guid = '" + escape(typeGuid) + "') ");
		// Grouping yields one row per distinct version, sorted ascending, whereas the table
		// queries above list newest versions first.
		sql.append(" group by version order by t.version ");
		
		return this.queryForList(sql.toString());
	}
	
	public List getVersionInfo(String typeGuid, String version){
		StringBuffer sql = new StringBuffer();
		sql.append(" select GUID,NAME,VERSION,APPID,TABLECODE,");
		sql.append("DECODE(PUBLISHSTATE, '01', '已发布', '未发布') PUBLISHSTATE,CODE  ");
		// The version is compared as a quoted string literal.
		sql.append(" from fasp_t_mudatainfo  where  publishstate='01' and version='"+escape(version)+"' ");
		sql.append(" and typeguid in ");
		sql.append(" (select t.guid ");
		sql.append(" from fasp_t_mudatatype t ");
		sql.append(" where dataflag = '00' ");
		sql.append(" connect by prior guid = superguid ");
		sql.append(" start with guid = '" + escape(typeGuid) + "') ");
		return this.queryForList(sql.toString());
	}

	// 转义单引号, 防止拼接进SQL字符串常量时被截断
	private static String escape(String value) {
		// A null value passes through, and the concatenation then writes the text null into the
		// query.
		return value == null ? null : value.replace("'", "''");
	}

}
