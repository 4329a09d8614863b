package gov.calridor.fasp2.ru.scoperule;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类功能说明 处理范围规则持久化。
 */
public class ScopeRuleDAO extends Fasp2DaoSupport {

	/**
	 * Logical table name; getTableName maps it to the physical table before SQL is built.
	 */
	public static final String FASP_T_RUPASERVICE = "FASP_T_RUPASERVICE";
	public static final String FASP_T_RURULE = "FASP_T_RURULE"; // 范围对应的规则表

	/**
	 * 范围规则持久化
	 * @param scopeRule 范围规则DTO
	 * @return true：存储成功
	 * @throws AppException
	 */
	public boolean saveScopeRule(ScopeRuleDTO scopeRule) throws AppException {
		// The current user's admdiv is stamped on every save and update, so a rule's admdiv
		// follows whoever last wrote it.
		scopeRule.put("admdiv", SecureUtil.getCurrentUser().getAdmdiv());
		int i = super.save(scopeRule, FASP_T_RUPASERVICE);
		if (i > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 根据范围规则GUID删除数据
	 * @param scopeRuleGuid 范围规则的GUID
	 * @return true：删除成功
	 * @throws AppException
	 */
	public boolean deleteScopeRuleByGuid(String scopeRuleGuid)
			throws AppException {
		// Returns false when no row matched the guid.
		int i = evictGUID(scopeRuleGuid, FASP_T_RUPASERVICE);
		if (i > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 修改范围规则
	 * @param scopeRule 范围规则对象
	 * @return true：修改成功
	 * @throws AppException
	 */
	public boolean updateScopeRule(ScopeRuleDTO scopeRule) throws AppException {
		scopeRule.put("admdiv", SecureUtil.getCurrentUser().getAdmdiv());
		int i = update(scopeRule, FASP_T_RUPASERVICE);
		if (i > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 根据范围规则GUID获取范围规则数据
	 * @param scopeRuleGuid 范围规则GUID
	 * @return 范围规则DTO
	 * @throws AppException
	 */
	public ScopeRuleDTO getScopeRule(String scopeRuleGuid) throws AppException {
		String tablename = super.getTableName(FASP_T_RUPASERVICE);
		String sql = "select * from " + tablename + " where guid = ?";

		List list = query(sql, new Object[] { scopeRuleGuid },
				new FaspDTORowMapper(ScopeRuleDTO.class, null));
		// Throws IndexOutOfBoundsException when no row has this guid instead of returning null.
		return (ScopeRuleDTO) list.get(0);
	}

	/**
	 * 根据单据类型代码和字段编码获取范围规则对象
	 * @param vchtypeid	单据类型代码
	 * @param columncode 字段编码（业务要素）
	 * @return 范围规则对象
	 * @throws AppException
	 */
	public ScopeRuleDTO getScopeRule(String vchtypeid, String columncode)
			throws AppException {
		String tablename = super.getTableName(FASP_T_RUPASERVICE);
		String sql = "select * from " + tablename
				+ " where vchtypeid =  ? and columncode = ?";
		List list = query(sql, new Object[] { vchtypeid, columncode },
				new FaspDTORowMapper(ScopeRuleDTO.class, null));
		// With several rows for the same vchtypeid and columncode, only the first returned is
		// used.
		if (list.size() > 0) {
			return (ScopeRuleDTO) list.get(0);
		}
		return null;
	}

	/**
	 * 获取范围规则对应的sql语句，目前不生成，始终返回null
	 * @param vchtypeid	单据类型代码
	 * @param columncode	字段编码
	 * @param tableAlias 表别名
	 * @return null
	 * @throws AppException
	 */
	public String getScopeRuleSQL(String vchtypeid, String columncode,
			String tableAlias) throws AppException {
		// Always null regardless of input.
		return null;
	}

	/**
	 * 根据单据类型的代码，查询该单据类型下的范围规则。
	 * @param vchtypeid 单据类型代码
	 * @return 该单据类型下所有范围规则列表
	 * @throws AppException
	 */
	public List<Object> getScopeRuleByVchtypeid(String vchtypeid)
			throws AppException {
		String tablename = super.getTableName(FASP_T_RUPASERVICE);

		// 单引号转义，防止拼接的条件被篡改
		String sql = "select guid , columncode,ruleguid,name from " + tablename
				+ " where vchtypeid = '" + (vchtypeid == null ? null : vchtypeid.replace("'", "''")) + "'";
		// vchtypeid is concatenated into the SQL text, so its single quotes are doubled first.
		return super.queryForList(sql);
	}

	/**
	 * 根据查询条件获取资源表中所有的子规则GUID列表
	 * @param whereSqls 查询条件列表，如：" scoperuleguid in('a','b')"
	 * @param type 资源类型
	 * @return 所有的子规则的guid
	 * @throws AppException
	 */
	public List<String> findAllSubGuids(List<String> whereSqls, String type)
			throws AppException {
		String tablename = super.getTableName(type + "");
		List<String> scopeRuleSubAllGuids = new ArrayList<String>();
		List<String> guids;
		List scopeRuleSubGuids;
		String scopeRuleSubGuid;
		String sql;
		for (String whereSql : whereSqls) {
			guids = new ArrayList<String>();
			// Each whereSql is inserted verbatim; callers must build it with quotes already
			// escaped, as changeGuidsToWhereSQL does.
			sql = "select guid from " + tablename + " where " + whereSql;
			scopeRuleSubGuids = super.queryForList(sql);
			for (int i = 0; i < scopeRuleSubGuids.size(); i++) {
				scopeRuleSubGuid = (String) ((HashMap) scopeRuleSubGuids.get(i))
						.get("guid");
				guids.add(scopeRuleSubGuid);
			}
			scopeRuleSubAllGuids.addAll(guids);
		}
		return scopeRuleSubAllGuids;
	}

	/**
	 * 批量删除范围规则，目前未实现，始终返回false
	 * @param scopeRuleGuids 范围规则GUID的List
	 * @param subWhereSqls 批量删除范围规则的WhereSql子句(FASP_T_RUPASERVICE)
	 * @param subExtendWhereSqls 批量删除范围规则的扩展WhereSql子句(子规则)
	 * @param type 资源类型
	 * @return 是否删除成功
	 * @throws AppException
	 */
	public boolean deleteScopeRules(List<String> scopeRuleGuids,
			List<String> subWhereSqls,
			List<String> subExtendWhereSqls, String type)
			throws AppException {
		// Always false; no rows are deleted.
		return false;
	}

	/**
	 * 获取账套类型列表
	 * @return 账套类型列表
	 * @throws AppException
	 */
	public List<Map> getAcctsystypeData() throws AppException {
		// Rows with status 3 are left out; results are ordered by code.
		String sql = "select guid, code, name from FASP_T_PUBACCTSYSTYPE where status != 3 order by code";
		return queryForList(sql);
	}
}
