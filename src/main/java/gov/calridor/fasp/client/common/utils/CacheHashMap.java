package gov.calridor.fasp.client.common.utils;

import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>本地缓存字典 </p>
 */
public class CacheHashMap extends HashMap {
    /** 
     * 描述信息
     */
    private static final long serialVersionUID = 1L;
    /**
     * 缓存名称
     */
    private String cacheName = String.valueOf(System.currentTimeMillis());

    /**
     * 构造函数
     */
    public CacheHashMap() {
    }

    /**
     * 构造函数
     * @param cacheName
     */
    public CacheHashMap(String cacheName) {
        this.cacheName = cacheName;
    }

    /**
     * 构造函数
     * @param initialCapacity
     */
    public CacheHashMap(int initialCapacity) {
        super(initialCapacity);
    }

    /**
     * 构造函数
     * @param map
     */
    public CacheHashMap(Map map) {
        super();
        putAll(map);
    }

    /**
     * 构造函数
     * @param initialCapacity
     * @param loadFactor
     */
    public CacheHashMap(int initialCapacity, float loadFactor) {
        super(initialCapacity, loadFactor);
    }

    /**
     * 初始化缓存
     */
    private Map initCacheMap() {
        // The shared cache holds a map under "ELEMENT_DIC", and inside it this instance is stored
        // under cacheName.
        HashMap targetCache = (HashMap) CommonHibernateDAOSupport.getCache().get("ELEMENT_DIC");
        if (targetCache == null) {
            targetCache = new HashMap();
            CommonHibernateDAOSupport.getCache().put("ELEMENT_DIC", targetCache);
        }
        Map ifmisCaches = (Map) targetCache.get(cacheName);
        // On first use, or after the shared entry is lost, this map is cleared and registered as
        // the entry. Its earlier contents are dropped.
        if (ifmisCaches == null) {
            this.clear();
            ifmisCaches = this;
            targetCache.put(cacheName, ifmisCaches);
        }
        return ifmisCaches;
    }

    /**
     * 增
     */
    @Override
    public Object put(Object key, Object value) {
        // Every access re-registers this map first, so data is written only into a map the shared
        // cache holds: another instance already registered under the same name takes the access.
        Map cache = initCacheMap();
        return cache == this ? super.put(key, value) : cache.put(key, value);
    }

    /**
     * 查
     */
    @Override
    public Object get(Object key) {
        Map cache = initCacheMap();
        return cache == this ? super.get(key) : cache.get(key);
    }

    /**
     * 删
     */
    @Override
    public Object remove(Object key) {
        Map cache = initCacheMap();
        return cache == this ? super.remove(key) : cache.remove(key);
    }

    /**
     * 插入对象
     */
    @Override
    public void putAll(Map map) {
        Map cache = initCacheMap();
        if (cache == this) {
            super.putAll(map);
        } else {
            cache.putAll(map);
        }
    }

}
