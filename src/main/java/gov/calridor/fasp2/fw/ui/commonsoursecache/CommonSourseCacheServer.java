/*
 * Fills a shared cache with the source element of each table column, read through the injected DAO
 * when the cache service calls initCache.
 */
package gov.calridor.fasp2.fw.ui.commonsoursecache;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.cache.exceptions.NoPrivilegeException;
import com.zenmelin.framework.cache.service.ICacheInit;
import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

/**
 * 初始化公共资源缓冲器
 * 
 */

public class CommonSourseCacheServer implements ICacheInit {
	/**
	 * 初始化缓存
	 */
	public void initCache(ICacheService cacheService) { 
		try {
			// Any failure, including a DAO never set through setDao, is printed and swallowed so
			// cache start-up continues.
			getCommonSourseCache(cacheService);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	private CommonJdbcDaoSupport dao = null;
	/**
	 * 初始化公共资源
	 */
	public void getCommonSourseCache(final ICacheService cacheService) {
		String sql = SqlFactory.getSQL("common", "ui.columnsource");
		dao.query(sql, new RowMapper() {
			@Override
			public Object mapRow(ResultSet rs, int index) throws SQLException {
				String tablecode = rs.getString("tablecode");
				String columncode = rs.getString("columncode");
				// Example: tablecode T_A and columncode CODE give the key T_ACODE after
				// upper-casing.
				String key = tablecode + columncode;
				String commonsourse = (String) cacheService.get(key.toUpperCase());
				// Put only when absent, so for duplicate keys the first row read wins.
				if(commonsourse == null) { 
					try { 
						cacheService.put(key.toUpperCase(), rs.getString("sourceelement"));
					} catch (NoPrivilegeException e) {
						// mapRow may only throw SQLException, so the cache error is wrapped to
						// abort the query.
						throw new SQLException(e);
					} 
				}
				return null;
			}

		});
	}

	public CommonJdbcDaoSupport getDao() {
		return dao;
	}

	public void setDao(CommonJdbcDaoSupport dao) {
		this.dao = dao;
	}
}
