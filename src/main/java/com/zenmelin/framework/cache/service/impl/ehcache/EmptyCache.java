/*
 * Keeps only a name for a cache with no Ehcache cache behind it; getCacheName returns that name.
 */
package com.zenmelin.framework.cache.service.impl.ehcache;

public class EmptyCache extends EHCacheService {
	private String cachename;

	public EmptyCache(String cachename) {
		super(null);
		this.cachename = cachename;
	}

	public String getCacheName() {
		return cachename;
	}

	public void setCachename(String cachename) {
		this.cachename = cachename;
	}

}
