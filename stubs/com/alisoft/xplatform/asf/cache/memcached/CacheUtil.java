// Stand-in for the alisoft memcached client's com.alisoft.xplatform.asf.cache.memcached.CacheUtil (no registry serves it).
package com.alisoft.xplatform.asf.cache.memcached;

import com.alisoft.xplatform.asf.cache.ICacheManager;

/**
 * Stands in for CacheUtil of the alisoft memcached client (not served by any registry): makes the
 * cache manager of the named class.
 */
public class CacheUtil {

	public static ICacheManager getCacheManager(Class cacheType, String managerClassName) {
		try {
			return (ICacheManager) Class.forName(managerClassName).newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException(managerClassName, e);
		}
	}
}
