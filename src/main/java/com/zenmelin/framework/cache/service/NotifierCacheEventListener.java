/*
 * Turns put, update, remove and remove-all calls on a cache into CacheEvent messages and hands
 * them to an ISynchronizedCacheHandler. An event counts as global when either the cache or the
 * event is flagged global. Global events go through the handler injected with
 * setSynchronizedCacheHandler, so it has to be set before such caches notify. Domain events look
 * up a handler for this node's domain app through CacheManager. Every failure surfaces as
 * CacheException.
 */
package com.zenmelin.framework.cache.service;

import com.alibaba.dubbo.rpc.RpcException;
import com.zenmelin.framework.cache.exceptions.CacheException;
import com.zenmelin.framework.distributed.util.NetUtils;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NotifierCacheEventListener implements CacheEventListener, Serializable {

	private static final Log logger = LogFactory.getLog(NotifierCacheEventListener.class);

	private static final long serialVersionUID = 3151268418811267180L;
	
	// 同步实例
	private ISynchronizedCacheHandler synchronizedCacheHandler;

	private final AtomicInteger i = new AtomicInteger();

	protected void sendNotification(ICacheBase cache, CacheEvent eventMessage) throws CacheException {
		String version ;
		try {
			List result = null;
			// Either flag is enough; for example, a domain cache sending a global event still goes
			// through the injected handler.
			boolean globle = (cache.isGloble() || eventMessage.isGloble());
			if (globle) {
				result = getSynchronizedCacheHandler().handleNotification(eventMessage);

			} else {
				version = NetUtils.getDomainApp();
				// The domain path uses the looked-up handler, never the injected one.
				result = CacheManager.getSynchronizedCacheHandlerByGroupVer("*", version).handleNotification(eventMessage);
			}
			logger.debug(new StringBuilder("Notification result :").append(result).toString());
		} catch (RpcException e) {
			// Dubbo RPC failures get a fixed message telling the user to log in again after 20
			// seconds; other Throwables keep their own message.
			throw new CacheException("远程接口调用失败，缓存同步发生异常，请20秒后重新登录", e);
		} catch (Throwable e) {
			throw new CacheException(e.getMessage(), e);
		}
	}

	public ISynchronizedCacheHandler getSynchronizedCacheHandler() {
		return synchronizedCacheHandler;
	}

	public void setSynchronizedCacheHandler(ISynchronizedCacheHandler synchronizedCacheHandler) {
		this.synchronizedCacheHandler = synchronizedCacheHandler;
	}

	/**
	 * 对象移出事件
	 * @throws CacheException
	 */
	public void notifyElementRemoved(ICacheBase cache, Element element) throws CacheException {
		CacheEvent eventMessage = new CacheEvent(CacheEvent.Type.REMOVE, cache.getCacheName(), element);
		sendNotification(cache, eventMessage);
	}

	/**
	 * 对象放入事件
	 * 
	 * @throws CacheException
	 */
	public void notifyElementPut(ICacheBase cache, Element element) throws CacheException {
		CacheEvent eventMessage = new CacheEvent(CacheEvent.Type.PUT, cache.getCacheName(), element);
		sendNotification(cache, eventMessage);
	}

	/**
	 * 对象更新事件
	 * 
	 * @throws CacheException
	 */
	public void notifyElementUpdated(ICacheBase cache, Element element) throws CacheException {
		CacheEvent eventMessage = new CacheEvent(CacheEvent.Type.UPDATED, cache.getCacheName(), element);
		sendNotification(cache, eventMessage);
	}

	/**
	 * 移出所有数据
	 */
	public void notifyRemoveAll(ICacheBase cache) {
		// REMOVE_ALL carries only the cache name, with a null element.
		CacheEvent eventMessage = new CacheEvent(CacheEvent.Type.REMOVE_ALL, cache.getCacheName(), null);
		sendNotification(cache, eventMessage);
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public void dispose() {
	}

}
