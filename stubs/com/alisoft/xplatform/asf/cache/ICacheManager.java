// Stand-in for the alisoft memcached client's com.alisoft.xplatform.asf.cache.ICacheManager (no registry serves it).
package com.alisoft.xplatform.asf.cache;

/**
 * Stands in for the cache manager interface of the alisoft memcached client (not served by any
 * registry); only the members the callers use.
 */
public interface ICacheManager {

	void setConfigFile(String configFile);

	void start();

	Object getCache(String name);
}
