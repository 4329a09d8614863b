/*
 * Ehcache instantiates this factory from the class name set in EHCacheCreater. The factory reads
 * the bean id property, fetches that ICacheEventListener bean through ServiceFactory and wraps it
 * in an EHCacheEventListener.
 */
package com.zenmelin.framework.cache.service.impl.ehcache;

import com.zenmelin.framework.cache.service.ICacheEventListener;
import com.zenmelin.framework.util.ServiceFactory;

import java.util.Properties;

import net.sf.ehcache.event.CacheEventListener;
import net.sf.ehcache.event.CacheEventListenerFactory;

public class EHCacheEventListenerFactory extends CacheEventListenerFactory {
	public CacheEventListener createCacheEventListener(Properties properties) {
		return new EHCacheEventListener((ICacheEventListener) ServiceFactory.getBean(properties.getProperty(EHCacheCreater.CACHE_EVENT_LISTENER_BEAN_ID)));
	}
}
