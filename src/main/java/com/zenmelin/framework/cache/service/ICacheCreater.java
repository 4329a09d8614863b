package com.zenmelin.framework.cache.service;

/**
 * 创建缓存
 */
public interface ICacheCreater {

	/**
	 * 创建cache
	 */
	public ICacheBase createCache(String cachename, String type, long maxsize,
			boolean todisk, boolean cluster, String cacheEventListener);

	/**
	 * 删除相应的cache
	 */
	public void remove(String cachename);

}
