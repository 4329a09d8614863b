/*
 * Single-method interface that takes a cache event and returns a list of replies.
 */
package com.zenmelin.framework.cache.service;

import java.util.List;

/**
 * 缓存同步处理类
 *
 */
public interface ISynchronizedCacheHandler {
	public List handleNotification(CacheEvent eventMessage) throws Exception;
}
