/*
 * Adapts a CacheAdministrator to the ICache interface. The constructor builds the administrator
 * from /oscache.properties on the classpath, and get, put, remove, clear and destroy hand each
 * call to it. When the static isAnalyze flag is set, get counts reads per key in the static
 * accessLog and put records written keys in the static keySet. Both are shared by every instance.
 */
package gov.calridor.framework.cache;

import gov.calridor.framework.cache.memory.CacheAdministrator;
import gov.calridor.framework.cache.memory.NeedsRefreshException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class MemoryCache implements ICache {
	private CacheAdministrator cache;
    public static boolean isAnalyze = false;
    public static Set keySet = new HashSet();
    
    public static Map accessLog;

	public MemoryCache() {
		InputStream in = MemoryCache.class
				.getResourceAsStream("/oscache.properties");
		Properties p = null;
		try {
			p = new Properties();
			p.load(in);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException("\u7f13\u5b58\u914d\u7f6e\u6587\ufffd\ue834scache.properties\u6ca1\u627e\u5230");

		}
		if (p == null)
			cache = new CacheAdministrator();
		else
			cache = new CacheAdministrator(p);
	}

	public Object get(String key) {
		try {
            if (isAnalyze) {
                // The count is read, incremented and written back under the map's lock, because
                // accessLog is static and two threads updating the same key at once could
                // otherwise lose a count. For example, two reads of "a" leave 2.
                synchronized (accessLog) {
                Integer objCount = (Integer)accessLog.get(key);
                int count = 0;
                if (objCount != null) {
                    count = (int)objCount;
                }
                count++;
                accessLog.put(key, new Integer(count));
                }
            }
			return cache.getFromCache(key);
		} catch (NeedsRefreshException e) {
			cache.cancelUpdate(key);
			return null;
		}
	}
	public void put(String key, Object value) {
		if(value==null)
			remove(key);
		cache.putInCache(key, value);
        if (isAnalyze) {
            keySet.add(key);
        }
	}
	/**
	 * Same as put, so a null value still goes through put's removal step.
	 */
	public void update(String key, Object value) {
		put(key, value);
	}

	public void remove(String key) {
		cache.flushEntry(key);
	}

	public void destroy() {
		cache.destroy();
	}

	public void clear() {
		cache.flushAll();
	}

	@Override
	public String toString() {
		return new StringBuilder("MemoryCache[").append(getClass().getName())
				.append(']').toString();
	}
}
