/*
 * Wraps OSCache's GeneralCacheAdministrator behind string-keyed put, get, remove and removeAll.
 * Each call first picks an administrator. It uses the one built in the constructor, or, when
 * Globals.IS_MULTIDB_CACHE is set, one per current data source name, created on first use and kept
 * in cachepool. Reads use defaultPeriod, taken from the oscache.overdue setting, as the refresh
 * period, and a stale or missing entry is evicted and reported as null.
 */
package gov.calridor.fasp.rule.scoperulecfg.dao;

import com.opensymphony.oscache.base.NeedsRefreshException;
import com.opensymphony.oscache.general.GeneralCacheAdministrator;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.SysConfig;
import gov.calridor.framework.dao.MultiDataSource;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * @see 缓存适配器
 * <ul>
 *   <li> 说明
 *     该类内部封装了OSCache的缓存操作接口
 *   </li>
 * </ul>
 */
public class OSCacheAdapter {
    /**
     * Per-data-source administrators keyed by MultiDataSource.getCurrentDSName(); this is a plain
     * HashMap, so it is only touched inside the synchronized getYearAdmin.
     */
    private Map cachepool = new HashMap();

    private GeneralCacheAdministrator admin = null;

    private int defaultPeriod = -1;

    public OSCacheAdapter() {
        admin = new GeneralCacheAdministrator();
        // Integer.parseInt throws NumberFormatException if oscache.overdue is absent or not an
        // integer, and then no adapter is built.
        defaultPeriod = Integer.parseInt(SysConfig.getString("oscache.overdue"));
    }

    public OSCacheAdapter(String configfile) throws AppException {
        // getResourceAsStream resolves the name relative to this class's package unless it starts
        // with a slash, and returns null when the resource is missing; Properties.load then
        // throws, and that is turned into an AppException.
        InputStream configStream = OSCacheAdapter.class
                .getResourceAsStream(configfile);
        Properties configMap = new Properties();
        try {
            configMap.load(configStream);
        } catch (Exception e) {
            e.printStackTrace();
            throw new AppException("0", "读取配置文件" + configfile + "失败！", "");
        }
        admin = new GeneralCacheAdministrator(configMap);
        defaultPeriod = Integer.parseInt(SysConfig.getString("oscache.overdue"));
    }

    private GeneralCacheAdministrator getCurrentAdmin() {
        if (Globals.IS_MULTIDB_CACHE) {
            return getYearAdmin(MultiDataSource.getCurrentDSName());
        } else {
            return admin;
        }
    }

    /**
     * Administrators created here use OSCache's default configuration, not the file given to the
     * constructor.
     */
    private synchronized GeneralCacheAdministrator getYearAdmin(String dsName) {
        GeneralCacheAdministrator yearadmin = (GeneralCacheAdministrator) cachepool
                .get(dsName);
        if (yearadmin == null) {
            yearadmin = new GeneralCacheAdministrator();
            cachepool.put(dsName, yearadmin);
        }
        return yearadmin;
    }

    /**
     * @see 将指定值放入缓存
     * <ul>
     *  <li> 说明
     *   如果键值已经存在则会覆盖
     *  </li>
     * </ul>
     * @param key
     * @param value
     */
    public void put(String key, Object value) {
        getCurrentAdmin().putInCache(key, value);
    }

    /**
     * @see 从缓存中删除指定的数据
     * <ul>
     * <li>说明
     *   只删除键值为key的对象。对象引用关系也一并删除。
     * </li>
     * </ul>
     * @param key
     */
    public void remove(String key) {
        getCurrentAdmin().flushEntry(key);
    }

    /**
     * @see 清空缓存中的所有对象
     */
    public void removeAll() {
        getCurrentAdmin().flushAll();
    }

    /**
     * @see 从缓存中得到指定的数据
     * @param key
     * @return
     */
    public Object get(String key) {
        Object obj = null;
        try {
            obj = getCurrentAdmin().getFromCache(key, this.defaultPeriod);
        } catch (NeedsRefreshException e) {
            // cancelUpdate releases the update lock that OSCache holds for the key after throwing
            // NeedsRefreshException; without it, other readers of the key would block. The entry
            // is then flushed and null is returned.
            getCurrentAdmin().cancelUpdate(key);
            getCurrentAdmin().flushEntry(key);
        }
        return obj;
    }

}
