// Stand-in for the alisoft memcached client's com.alisoft.xplatform.asf.cache.IMemcachedCache (no registry serves it).
package com.alisoft.xplatform.asf.cache;

/**
 * The members of the memcached cache interface that the callers use.
 */
public interface IMemcachedCache {

	Object get(String key);

	/**
	 * localTTL: seconds the value may be kept locally (the stand-in always asks the server).
	 */
	Object get(String key, int localTTL);

	void put(String key, Object value);

	void remove(String key);

	void clear();
}
