/*
 * Adds table-name lookup, uniqueness checks and a long-valued query on top of
 * CommonJdbcDaoSupport. Table codes become view names through Fasp2DaoCacheUtil, and isUnique
 * builds a one-row lookup against that name. queryForLong first rewrites logical table names with
 * TabCodeParseUtil and then reads the first value of the first row. getYear and getProvince fall
 * back to the logged-in user's values from SecureUtil when the caller passes none.
 */
package gov.calridor.fasp2.fw.daosupport;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.daosupport.cache.Fasp2DaoCacheUtil;
import gov.calridor.fasp2.fw.daosupport.tabcodeparse.TabCodeParseUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * smartFramework Jdbc操作支持类
 */

public class Fasp2JdbcDaoSupport extends CommonJdbcDaoSupport implements
		IFasp2JdbcDaoSupport {
	protected static Logger logger = Logger.getLogger(Fasp2JdbcDaoSupport.class);


	@Override
	public void batchSingnalUpdate(String vchsql, List SQLBuffer) {
		// The two-argument form routes to the parent's three-argument version and passes this
		// object as the DAO that runs the batch.
		super.batchSingnalUpdate(this, vchsql, SQLBuffer);
	}

	
	public String getTableName(String tableCode) throws AppException {
		return getTableName(tableCode, null, null);
	}

	public String getTableName(String tabcode, Integer year) throws AppException {
		return getTableName(tabcode, year, "");
	}

	public String getTableName(String tabcode, Integer year, String province)
			throws AppException {
		// The view name comes only from tabcode; year and province are not passed to the cache
		// lookup, so every overload resolves to the same name for the same code.
		return Fasp2DaoCacheUtil.getViewName(tabcode);
	}

	/**
	 * A non-null, non-zero year is returned as given; null or 0 falls through to the authenticated
	 * user's year.
	 */
	Integer getYear(Integer year) {
		if (year != null && year != 0)
			return new Integer(year);
		else {
			if(SecureUtil.getAuthUser()==null){
				new AppException("用户没有登录");
			}
			return SecureUtil.getAuthUser().getUser().getYear();
		}
	}

	/**
	 * A province that is null or all whitespace is replaced by the authenticated user's province.
	 */
	String getProvince(String province) {
		if (province != null && province.trim().length() != 0)
			return province;
		else{
			if(SecureUtil.getAuthUser()==null){
				new AppException("用户没有登录");
			}
			return SecureUtil.getAuthUser().getUser().getProvince();
		}
	}

	Collection<String> getColumns(String tabcode) throws AppException {
		return Fasp2DaoCacheUtil.getTableColumn(tabcode);
	}

	@Override
	public boolean isUnique(String column, String tablecode, Integer year,
			String province, Object data, String guid) throws AppException {
		// For column "code" the built text reads "select code from <view> where code=? and
		// rownum<2 and ( guid>? or guid<?)". guid is bound twice, so the row with that exact guid
		// is skipped and at most one other match is fetched. A null guid makes both comparisons
		// false in SQL, and the result is then true.
		String sql = new StringBuilder().append("select ").append(column)
				.append(" from ").append(getTableName(tablecode, year, province))
				.append(" where ").append(column).append(
						"=? and rownum<2 and ( guid>? or guid<?)").toString();
		List<?> l = super.queryForList(sql, new Object[] { data, guid, guid });
		// A null or empty result means no other row holds data, so the value counts as unique; any
		// returned row yields false.
		if (l == null) {
			return true;
		}
		if (l.size() == 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isUnique(String column, String tablecode, Object data)
			throws AppException {
		// Delegates with null year and province, using the five-argument form that does not
		// exclude any guid.
		return isUnique(column, tablecode, null, null, data);
	}

	@Override
	public boolean isUnique(String column, String tablecode, Integer year,
			String province, Object data) throws AppException {
		String sql = new StringBuilder().append("select ").append(column)
		.append(" from ").append(getTableName(tablecode, year, province))
		.append(" where ").append(column).append(
				"=? and rownum<2").toString();
		List<?> l = super.queryForList(sql, new Object[] { data });
		if (l == null) {
			return true;
		}
		if (l.size() == 0) {
			return true;
		}
		return false;
	}

	@Override
	public long queryForLong(String sql) {
		// Logical table names are resolved first. The first row's first value is parsed as a long.
		// An empty result or a null value returns 0; any exception is logged and rethrown.
		long rtn = 0;
		try {
			// The parser returns a map whose "sql" entry holds the rewritten statement; that entry
			// is the one that gets run.
			Map parseMap = TabCodeParseUtil.newInstance().parse(sql); //解析sql语句中的逻辑表名
			// Called through this, so a subclass override of queryForList(String) applies here
			// too.
			List bList = this.queryForList((String) parseMap.get("sql"));
			if(!bList.isEmpty()){
				// For "select count(*) from t" returning one row with value 5, this takes that
				// value and rtn becomes 5. A value such as "2.5" makes Long.parseLong throw, and
				// the catch below wraps it.
				Object nums = ((Map) bList.get(0)).values().iterator().next();
				rtn = nums == null ? 0 : Long.parseLong(nums.toString());
			}
		}catch(Throwable e){
			logger.error("执行脚本出现异常["+sql+"],",e);
			throw new RuntimeException(e);
		}
		return rtn;
	}
}
