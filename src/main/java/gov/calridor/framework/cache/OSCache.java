/*
 * Wraps OSCache's GeneralCacheAdministrator as an ICache, configured from /oscache.properties on
 * the classpath. Every get raises a per-key counter in the static accessLog under that map's lock.
 * Every put flushes the key, stores the value and records the key in the static keySet. A missing
 * or stale entry comes back as null.
 */
package gov.calridor.framework.cache;

import com.opensymphony.oscache.base.NeedsRefreshException;
import com.opensymphony.oscache.general.GeneralCacheAdministrator;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class OSCache implements ICache {

	private GeneralCacheAdministrator cache;
    public static Set keySet = new HashSet();
    
    /**
     * Shared by all instances and filled on every get while holding its own lock.
     */
    public static Map accessLog = new HashMap();
	
	public OSCache() {
		InputStream in = OSCache.class.getResourceAsStream("/oscache.properties");
		Properties p = new Properties();
		try {
			p.load(in);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException("缓存配置文件oscache.properties没找到");
			
		}
		cache = new GeneralCacheAdministrator(p);
	}

	public Object get(String key) {
		try {
            synchronized (accessLog) {
            Integer objCount = (Integer)accessLog.get(key);
            int count = 0;
            if (objCount != null) {
                count = (int)objCount;
            }
            count++;
            accessLog.put(key, new Integer(count));
            }
			// A refresh period of -1 tells OSCache never to treat an entry as expired by age, so
			// only absent or flushed keys throw.
			return cache.getFromCache(key,-1);
		} catch (NeedsRefreshException e) {
			// After a NeedsRefreshException that is not followed by putInCache, cancelUpdate has
			// to be called, or the key stays marked as being updated and other readers of it wait.
			cache.cancelUpdate(key);
			return null;
		}
	}

	public void put(String key, Object value) {
        // Flushing first drops any old entry before the new value is stored.
        remove(key);
		cache.putInCache(key, value);
        keySet.add(key);
	}
	public void update(String key, Object value) {
		put(key,value);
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
	
	public String toString(){
		return new StringBuilder("OSCache[").append(this.getClass().getName()).append(']').toString();
	}

}
