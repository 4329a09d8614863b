/*
 * Adds to the cache info access to the backing cache, a refresh, and bulk transfer of data between
 * nodes.
 */
package com.zenmelin.framework.cache.service;

import java.util.Map;

/**
 * 缓存服务接口，在缓存基本信息之上提供刷新及同步缓存数据的操作。<br>
 * 
 */
public interface ICacheService extends ICacheInfo {

	/**
	 * <li>得到实际操作缓存.<br>
	 * 此方法返回的缓存在本地系统中仅有统一的实例。
	 */
	public ICacheBase getRealCache();

	/**
	 * 当前缓存是否是平台的缓存
	 */
	public boolean isPlatform();

	/**
	 * 当前缓存是否是域缓存
	 */
	public boolean isDomainCache();

	/**
	 * Paired with getCacheService to hold the wrapped ICacheBase.
	 */
	public void setCacheService(ICacheBase cacheService);

	public ICacheBase getCacheService();

	/**
	 * 刷新数据，刷新后的原先数据清空
	 */
	public void refresh();

	/**
	 * 当数据加载完后刷新数据
	 */
	public void syncRefreshData(Map cacheData);

	/**
	 * 将加载的数据返回，用在跨对象加载，同步远程缓存数据
	 */
	public Map getCacheData();

}
