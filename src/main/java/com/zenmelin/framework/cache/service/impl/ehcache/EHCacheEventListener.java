/*
 * Adapts Ehcache callbacks to the framework's ICacheEventListener. Each event looks up the
 * framework cache of the same name in the CacheManager bean and forwards the element's key and
 * value. Element keys must be Strings, because each forwarding method casts them. Evictions are
 * reported as removals, and expiries and dispose do nothing.
 */
package com.zenmelin.framework.cache.service.impl.ehcache;

import com.zenmelin.framework.cache.service.CacheManager;
import com.zenmelin.framework.cache.service.ICacheEventListener;
import com.zenmelin.framework.util.ServiceFactory;

import net.sf.ehcache.CacheException;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;
import net.sf.ehcache.event.CacheEventListener;

public class EHCacheEventListener implements CacheEventListener {
	private ICacheEventListener cacheEventListener;
	/**
	 * Looked up once per listener, when the listener is constructed.
	 */
	private CacheManager cacheManager = (CacheManager) ServiceFactory.getBean("fasp2.cache.cachemanager");

	public EHCacheEventListener(ICacheEventListener cacheEventListener) {
		this.cacheEventListener = cacheEventListener;
	}

	@Override
	public void dispose() {

	}

	@Override
	public void notifyElementEvicted(Ehcache cache, Element element) {
		// Eviction is forwarded through elementRemoved, so the target cannot tell it apart from an
		// explicit remove.
		cacheEventListener.elementRemoved(cacheManager.getCache(cache.getName()), (String) element.getObjectKey(), element.getObjectValue(), false);
	}

	@Override
	public void notifyElementExpired(Ehcache cache, Element element) {

	}

	@Override
	public void notifyElementPut(Ehcache cache, Element element) throws CacheException {
		cacheEventListener.elementPut(cacheManager.getCache(cache.getName()), (String) element.getObjectKey(), element.getObjectValue(), false);
	}

	@Override
	public void notifyElementRemoved(Ehcache cache, Element element) throws CacheException {
		cacheEventListener.elementRemoved(cacheManager.getCache(cache.getName()), (String) element.getObjectKey(), element.getObjectValue(), false);
	}

	@Override
	public void notifyElementUpdated(Ehcache cache, Element element) throws CacheException {
		cacheEventListener.elementUpdate(cacheManager.getCache(cache.getName()), (String) element.getObjectKey(), element.getObjectValue(), false);
	}

	@Override
	public void notifyRemoveAll(Ehcache cache) {
		// A clear carries no element, so only the cache is passed on.
		cacheEventListener.removeAll(cacheManager.getCache(cache.getName()), false);
	}

	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException("CloneNotSupported");
	}

}
