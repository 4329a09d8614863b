/*
 * Interface for filling a given cache service with its initial data.
 */
package com.zenmelin.framework.cache.service;

/**
 * 初始化缓存内部数据
 * 
 */
public interface ICacheInit {
	public void initCache(ICacheService cacheService);
}
