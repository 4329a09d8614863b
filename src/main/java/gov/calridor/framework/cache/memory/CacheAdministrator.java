/*
 * Wraps one OSCache GeneralCacheAdministrator and forwards each call to it unchanged. The one
 * change is in getFromCache, where OSCache's own refresh exception is rethrown as this package's
 * checked exception with the same cache content.
 */
package gov.calridor.framework.cache.memory;

import java.util.Properties;

import com.opensymphony.oscache.general.GeneralCacheAdministrator;

/**
 * The in-memory cache: an OSCache GeneralCacheAdministrator (configured by oscache.properties).
 */
public class CacheAdministrator {

	private final GeneralCacheAdministrator admin;

	public CacheAdministrator() {
		admin = new GeneralCacheAdministrator();
	}

	/**
	 * Configured from p instead of the properties file.
	 */
	public CacheAdministrator(Properties p) {
		admin = new GeneralCacheAdministrator(p);
	}

	public Object getFromCache(String key) throws NeedsRefreshException {
		try {
			return admin.getFromCache(key);
		} catch (com.opensymphony.oscache.base.NeedsRefreshException e) {
			// getCacheContent is the stale value the library still holds, or null on a plain miss,
			// so a caller can fall back to it.
			throw new NeedsRefreshException(e.getCacheContent());
		}
	}

	public void putInCache(String key, Object value) {
		admin.putInCache(key, value);
	}

	public void cancelUpdate(String key) {
		admin.cancelUpdate(key);
	}

	public void flushEntry(String key) {
		admin.flushEntry(key);
	}

	public void flushAll() {
		admin.flushAll();
	}

	public void destroy() {
		admin.destroy();
	}
}
