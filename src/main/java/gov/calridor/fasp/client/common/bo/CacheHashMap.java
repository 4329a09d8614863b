/*
 * Routes put, get, remove and putAll to a map found by name under the "ELEMENT_DIC" entry of
 * CommonHibernateDAOSupport.getCache(), and creates that entry when it is absent. The first
 * instance to use a name registers itself there. Later instances with the same name hand their
 * calls to it, so they share one store.
 */
package gov.calridor.fasp.client.common.bo;

import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.HashMap;
import java.util.Map;

public class CacheHashMap extends HashMap {

	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to the creation time in milliseconds, so unnamed instances made in the same
	 * millisecond share a store.
	 */
	private String cacheName = String.valueOf(System.currentTimeMillis());

	public CacheHashMap() {
		super();
	}

	public CacheHashMap(String cacheName) {
		super();
		this.cacheName = cacheName;
	}

	public CacheHashMap(int i) {
		super(i);
	}

	public CacheHashMap(Map map) {
		super();
		putAll(map);
	}

	public CacheHashMap(int i, float f) {
		super(i, f);
	}

	private Map initCacheMap() {
		HashMap targetCache = (HashMap) CommonHibernateDAOSupport.getCache().get("ELEMENT_DIC");
		if (targetCache == null) {
			targetCache = new HashMap();
			CommonHibernateDAOSupport.getCache().put("ELEMENT_DIC", targetCache);
		}

		Map ifmisCaches = (Map) targetCache.get(cacheName);
		if (ifmisCaches == null) {
			// Registering discards anything already held by this instance. Inherited methods such
			// as size or containsKey are not routed and read only this instance's own storage.
			this.clear();
			ifmisCaches = this;
			targetCache.put(cacheName, ifmisCaches);
		}
		return ifmisCaches;
	}

	public synchronized Object put(Object key, Object value) {
		Map cache = initCacheMap();
		return cache == this ? super.put(key, value) : cache.put(key, value);
	}

	public synchronized Object get(Object key) {
		Map cache = initCacheMap();
		return cache == this ? super.get(key) : cache.get(key);
	}

	public synchronized Object remove(Object key) {
		Map cache = initCacheMap();
		return cache == this ? super.remove(key) : cache.remove(key);
	}

	public synchronized void putAll(Map map) {
		Map cache = initCacheMap();
		if (cache == this) {
			super.putAll(map);
		} else {
			cache.putAll(map);
		}
	}
}
