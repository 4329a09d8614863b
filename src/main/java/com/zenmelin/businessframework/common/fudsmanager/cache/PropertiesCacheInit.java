/*
 * Loads the FUDS server settings from one row of FW_T_FUDSPROPERTIES into a cache service when the
 * cache is initialised. initCache runs a single query through the injected DAO. The inner row
 * mapper copies each setting into the cache under its column name and substitutes the defaults
 * from FUDSServerPropertiesStatics for blank numeric settings. The mapper works only by side
 * effect, so the rows the query returns are thrown away. The DAO must be injected through setDao
 * before initCache is called.
 */
package com.zenmelin.businessframework.common.fudsmanager.cache;

import com.zenmelin.businessframework.common.fudsmanager.bo.FUDSServerPropertiesStatics;
import com.zenmelin.framework.cache.service.ICacheInit;
import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.RowMapper;

public class PropertiesCacheInit implements ICacheInit {
	private Logger logger = Logger.getLogger(PropertiesCacheInit.class);;
	/**
	 * Injected via setDao and required before initCache runs.
	 */
	private CommonJdbcDaoSupport dao = null;
	/**
	 * rownum=1 is the Oracle row limit, so mapRow runs at most once, and a table with several rows
	 * is read from whichever row the database returns first.
	 */
	private static String PROPERTIES_SQL = "select * from FW_T_FUDSPROPERTIES where rownum=1";

	@Override
	public void initCache(ICacheService cacheService) {
		logger.info("初始化fuds服务器配置缓存");
		try {
			// If the table is empty the mapper never runs, so no key is cached at all, not even
			// the defaults.
			dao.query(PROPERTIES_SQL, new PropertiesRowMapper(cacheService));
			logger.info("fuds服务器配置初始化完毕");
		} catch (DataAccessException e) {
			logger.error("fuds服务器配置初始化失败，请检查FW_T_FUDSPROPERTIES表中的数据是否正确");
			e.printStackTrace();
		}
	}

	class PropertiesRowMapper implements RowMapper {
		private ICacheService cacheService;

		protected PropertiesRowMapper(ICacheService cacheService) {
			this.cacheService = cacheService;
		}

		@Override
		public Object mapRow(ResultSet rs, int arg1) throws SQLException {
			// A setting counts as blank when the column is SQL NULL or its string form is empty;
			// for example, a SAVETYPE of NULL or '' caches 1 (FUDS_PRO_SAVETYPE_DB), while a value
			// of 3 caches the int 3.
			if (rs.getObject(FUDSServerPropertiesStatics.PRO_NAME_SAVETYPE) != null
					&& !rs.getString(FUDSServerPropertiesStatics.PRO_NAME_SAVETYPE).equals("")) {
				cacheService.put(FUDSServerPropertiesStatics.PRO_NAME_SAVETYPE,
						rs.getInt(FUDSServerPropertiesStatics.PRO_NAME_SAVETYPE));
			} else {
				cacheService.put(FUDSServerPropertiesStatics.PRO_NAME_SAVETYPE,
						FUDSServerPropertiesStatics.FUDS_PRO_SAVETYPE_DB);
			}
			if (rs.getObject(FUDSServerPropertiesStatics.PRO_NAME_MAXUPLOAD) != null
					&& !rs.getString(FUDSServerPropertiesStatics.PRO_NAME_MAXUPLOAD).equals("")) {
				cacheService.put(FUDSServerPropertiesStatics.PRO_NAME_MAXUPLOAD,
						rs.getInt(FUDSServerPropertiesStatics.PRO_NAME_MAXUPLOAD));
			} else {
				cacheService.put(FUDSServerPropertiesStatics.PRO_NAME_MAXUPLOAD,
						FUDSServerPropertiesStatics.DEFAULT_MAXUPLOAD);
			}
			if (rs.getObject(FUDSServerPropertiesStatics.PRO_NAME_MAXDOWNLOAD) != null
					&& !rs.getString(FUDSServerPropertiesStatics.PRO_NAME_MAXDOWNLOAD).equals("")) {
				cacheService.put(FUDSServerPropertiesStatics.PRO_NAME_MAXDOWNLOAD,
						rs.getInt(FUDSServerPropertiesStatics.PRO_NAME_MAXDOWNLOAD));
			} else {
				cacheService.put(FUDSServerPropertiesStatics.PRO_NAME_MAXDOWNLOAD,
						FUDSServerPropertiesStatics.DEFAULT_MAXDOWNLOAD);
			}
			// Read with getLong and defaulted to the long 100000, unlike the int settings around
			// it.
			if (rs.getObject(FUDSServerPropertiesStatics.PRO_NAME_FILEMAXSIZE) != null
					&& !rs.getString(FUDSServerPropertiesStatics.PRO_NAME_FILEMAXSIZE).equals("")) {
				cacheService.put(FUDSServerPropertiesStatics.PRO_NAME_FILEMAXSIZE,
						rs.getLong(FUDSServerPropertiesStatics.PRO_NAME_FILEMAXSIZE));
			} else {
				cacheService.put(FUDSServerPropertiesStatics.PRO_NAME_FILEMAXSIZE,
						FUDSServerPropertiesStatics.DEFAULT_FILEMAXSIZE);
			}
			if (rs.getObject(FUDSServerPropertiesStatics.PRO_NAME_MAXTRANSTIME) != null
					&& !rs.getString(FUDSServerPropertiesStatics.PRO_NAME_MAXTRANSTIME).equals("")) {
				cacheService.put(FUDSServerPropertiesStatics.PRO_NAME_MAXTRANSTIME,
						rs.getInt(FUDSServerPropertiesStatics.PRO_NAME_MAXTRANSTIME));
			} else {
				cacheService.put(FUDSServerPropertiesStatics.PRO_NAME_MAXTRANSTIME,
						FUDSServerPropertiesStatics.DEFAULT_MAXTRANSTIME);
			}
			// FILESERVER, USERNAME and PASSWORD have no default: when the column is blank, nothing
			// is put under the key.
			if (rs.getObject(FUDSServerPropertiesStatics.PRO_NAME_FILESERVER) != null
					&& !rs.getString(FUDSServerPropertiesStatics.PRO_NAME_FILESERVER).equals("")) {
				cacheService.put(FUDSServerPropertiesStatics.PRO_NAME_FILESERVER,
						rs.getString(FUDSServerPropertiesStatics.PRO_NAME_FILESERVER));
			}
			if (rs.getObject(FUDSServerPropertiesStatics.PRO_NAME_USERNAME) != null
					&& !rs.getString(FUDSServerPropertiesStatics.PRO_NAME_USERNAME).equals("")) {
				cacheService.put(FUDSServerPropertiesStatics.PRO_NAME_USERNAME,
						rs.getString(FUDSServerPropertiesStatics.PRO_NAME_USERNAME));
			}
			if (rs.getObject(FUDSServerPropertiesStatics.PRO_NAME_PASSWORD) != null
					&& !rs.getString(FUDSServerPropertiesStatics.PRO_NAME_PASSWORD).equals("")) {
				String password = rs.getString(FUDSServerPropertiesStatics.PRO_NAME_PASSWORD);
				cacheService.put(FUDSServerPropertiesStatics.PRO_NAME_PASSWORD, password);
			}
			if (rs.getObject(FUDSServerPropertiesStatics.PRO_NAME_BUFFERSIZE) != null
					&& !rs.getString(FUDSServerPropertiesStatics.PRO_NAME_BUFFERSIZE).equals("")) {
				cacheService.put(FUDSServerPropertiesStatics.PRO_NAME_BUFFERSIZE,
						rs.getInt(FUDSServerPropertiesStatics.PRO_NAME_BUFFERSIZE));
			} else {
				cacheService.put(FUDSServerPropertiesStatics.PRO_NAME_BUFFERSIZE,
						FUDSServerPropertiesStatics.DEFAULT_BUFFERSIZE);
			}
			// The returned value is not used; the results live only in the cache.
			return null;
		}
	}

	public CommonJdbcDaoSupport getDao() {
		return dao;
	}

	public void setDao(CommonJdbcDaoSupport dao) {
		this.dao = dao;
	}
}
