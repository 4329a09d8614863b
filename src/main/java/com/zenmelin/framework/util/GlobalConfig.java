/*
 * Reads and writes keyed configuration entries, each returned as a row map whose PARAMDATA entry
 * holds the value. In development mode a lookup tries the globalconfig.properties classpath
 * resource, then the systemset SQL query; otherwise it reads the globalconfig cache bean. The
 * update methods write through the DAO, choosing an update or an insert by whether getConfig found
 * an entry. They then refresh the cached entry for that key.
 */
package com.zenmelin.framework.util;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.springexp.LoadAppidFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

public class GlobalConfig {
    private static ICacheService cache = null;
    /**
     * Shared empty map returned for every miss; the update methods compare against it by identity
     * to tell a missing entry from a real one, so callers must not put anything into it.
     */
    private static Map<String, Object> NODATA = new HashMap<String, Object>();

    private static void loadDefaultConfig(DataSource ds) {
    }

    public static Map<String, Object> getConfig(String key) {
        if (key == null || "".equals(key.trim())) {
            return null;
        }
        // Upper-casing makes lookups case-insensitive, e.g. "system_style" becomes "SYSTEM_STYLE",
        // so properties keys and cache keys must be stored upper-case to match.
        key = key.toUpperCase();
        Map<String, Object> m = null;
        if (LoadAppidFactory.isDevelop()) {
            Properties ps = new Properties();
            try {
                ps.load(GlobalConfig.class.getResourceAsStream("/globalconfig.properties"));
                // A key found in the properties file skips the database; its raw value is wrapped
                // under PARAMDATA so getConfigData reads it the same way as a database row.
                if (ps.get(key) != null) {
                    m = new HashMap<String, Object>();
                    m.put("PARAMDATA", ps.get(key));
                    return m;
                }
            } catch (IOException e) {

            }
            try {
                CommonJdbcDaoSupport cjDao = CommonJdbcDaoSupport.instanceDao();
                // Query errors are swallowed, leaving m null so the NODATA fallback below applies;
                // when several rows match, only the first is used.
                List<Map<String, Object>> l = cjDao.queryForList(SqlFactory.getSQL("common", "systemset"), key);
                if (l.size() > 0) {
                    m = l.get(0);
                }
            } catch (Exception e) {

            }
        } else {
            // The cache bean is looked up on every call, as a context reload replaces it.
            cache = (ICacheService) ServiceFactory.getBean("cache.common.globalconfig");
            m = (Map<String, Object>) cache.get(key);
        }
        // A blank key returns null earlier; any other key that finds nothing gets NODATA here,
        // never null.
        if (m == null) {
            m = NODATA;
        }
        return m;
    }

    public static String getConfigData(String key) {
        // Only SYSTEM_STYLE gets a fallback, "default", when no value is configured; other keys
        // return null for a missing PARAMDATA.
        if ("SYSTEM_STYLE".equalsIgnoreCase(key)) {
            if (getConfig(key) == null || getConfig(key).get("PARAMDATA") == null) {
                return "default";
            }
        }
        return (String) getConfig(key).get("PARAMDATA");
    }

    /**
     * The default is used only when the stored value is null, so an empty string comes back as is.
     */
    public static String getConfigData(String key, String defaultvalue) {
        String data = getConfigData(key);
        if (data == null) {
            return defaultvalue;
        }
        return data;
    }

    public static boolean updateConfigData(String key, String value) {
        return updateConfigData(key, value, "common");
    }

    public static boolean updateConfigData(String key, String value, String appid) {
        int result = 0;
        CommonJdbcDaoSupport cjDao = CommonJdbcDaoSupport.instanceDao();
        Map<String, Object> old = getConfig(key);
        // The identity check against NODATA picks update versus insert. Parameter order differs
        // between the two statements: value first for the update, key first for the insert.
        if (old != null && old != NODATA) {
            result = cjDao.update(SqlFactory.getSQL("common", "updatesystemset"), new Object[] { value, key, appid });
        } else {
            result = cjDao.update(SqlFactory.getSQL("common", "newsystemset"), new Object[] { key, value, appid });
        }
        // The cache is refreshed whether or not the write changed a row; success is reported only
        // when exactly one row was affected.
        refreshCache(cjDao, key, appid);
        if (result == 1) {
            return true;
        }
        return false;
    }

    /**
     * Same flow as the three-argument form, but an insert also records name and remark, while an
     * update changes only the value.
     */
    public static boolean updateConfigData(String key, String name, String value, String appid, String remark) {
        int result = 0;
        CommonJdbcDaoSupport cjDao = CommonJdbcDaoSupport.instanceDao();
        Map<String, Object> old = getConfig(key);
        if (old != null && old != NODATA) {
            result = cjDao.update(SqlFactory.getSQL("common", "updatesystemset"), new Object[] { value, key, appid });
        } else {
            result = cjDao.update(SqlFactory.getSQL("common", "newsystemset2"), new Object[] { key, name, value, appid, remark });
        }
        refreshCache(cjDao, key, appid);
        if (result == 1) {
            return true;
        }
        return false;
    }

    private static void refreshCache(CommonJdbcDaoSupport cjDao, String key, String appid) {
        // The cached entry is replaced only outside development mode, and only for the common
        // appid or one contained in the running app's appid string. The new entry is the row
        // re-read from the database, stored under the upper-cased key that getConfig looks up.
        if (!LoadAppidFactory.isDevelop() && (appid.equalsIgnoreCase("common") || LoadAppidFactory.newInstance().getAppid().contains(appid))) {
            cache = (ICacheService) ServiceFactory.getBean("cache.common.globalconfig");
            cache.remove(key.toUpperCase());
            cache.put(key.toUpperCase(), cjDao.queryForList(SqlFactory.getSQL("common", "systemset"), key).get(0));
        }
    }
}
