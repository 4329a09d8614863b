/*
 * Copies column data-source mappings from the database into a framework cache when the cache is
 * initialized. A query from the SQL factory runs row by row. Each row stores sourceelement under
 * the upper-cased tablecode+columncode key, and keys already present are left untouched. The DAO
 * must be set through setDao before initCache runs. Any failure is printed and swallowed, so the
 * cache may end up partly filled.
 */
package gov.calridor.fasp2.busfw.ui.commonsoursecache;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.cache.exceptions.NoPrivilegeException;
import com.zenmelin.framework.cache.service.ICacheInit;
import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class CommonSourseCacheServer implements ICacheInit {
	
	//缓存常用数据源到内存
	@Override
	public void initCache(final ICacheService cacheService) {
		try {
			getCommonSourseCache(cacheService);
		} catch (Exception e) {
			// Failures, including a null DAO, are only printed, so cache setup carries on.
			e.printStackTrace();
		}
	}
	private CommonJdbcDaoSupport dao = null;
    public void getCommonSourseCache(final ICacheService cacheService)
    {
    	String sql = SqlFactory.getSQL("common", "ui.columnsource");

        dao.query(sql, new RowMapper()
    	{
           @Override
           public Object mapRow(ResultSet rs, int index)throws SQLException {
		    	String tablecode = rs.getString("tablecode");
		    	String columncode = rs.getString("columncode");
		    	// For example, tablecode "t_a" and columncode "code" give the key "T_ACODE". A
		    	// null tablecode becomes the text "null".
		    	String key = new StringBuilder (String.valueOf(tablecode)).append(columncode).toString();
		    	String commonsourse = (String)cacheService.get(key.toUpperCase());
		    	// 只缓存尚未存在的键
		    	if (commonsourse == null){
		    		try {
						cacheService.put(key.toUpperCase(), rs.getString("sourceelement"));
					} catch (NoPrivilegeException e) {
						// Wrapping the error fits mapRow's signature, which allows only
						// SQLException, and lets it reach initCache's catch.
						throw new SQLException(e);
					}

		    	}
		        // Rows are used only for their side effect, so the mapped list is discarded.
		        return null;
        	}
    	});
    	
    }

    /**
	 * @return the dao
	 */
	public CommonJdbcDaoSupport getDao() {
		return dao;
	}

	/**
	 * @param dao the dao to set
	 */
	public void setDao(CommonJdbcDaoSupport dao) {
		this.dao = dao;
	}
}
