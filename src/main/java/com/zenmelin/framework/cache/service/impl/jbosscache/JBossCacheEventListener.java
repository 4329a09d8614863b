/*
 * Adapts JBoss Cache node notifications to an application ICacheEventListener for one named cache.
 * Each handler resolves the ICacheService for that name through the cache manager bean and
 * forwards the node's Fqn as the key with a null element. All three kinds of node event reach the
 * listener as elementPut.
 */
package com.zenmelin.framework.cache.service.impl.jbosscache;

import com.zenmelin.framework.cache.service.CacheManager;
import com.zenmelin.framework.cache.service.ICacheEventListener;
import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.util.ServiceFactory;

import org.jboss.cache.CacheStatus;
import org.jboss.cache.notifications.annotation.CacheListener;
import org.jboss.cache.notifications.annotation.NodeCreated;
import org.jboss.cache.notifications.annotation.NodeModified;
import org.jboss.cache.notifications.annotation.NodeRemoved;
import org.jboss.cache.notifications.event.NodeCreatedEvent;
import org.jboss.cache.notifications.event.NodeEvent;
import org.jboss.cache.notifications.event.NodeModifiedEvent;
import org.jboss.cache.notifications.event.NodeRemovedEvent;
import org.jboss.cache.pojo.notification.annotation.PojoCacheListener;

@PojoCacheListener
@CacheListener  
public class JBossCacheEventListener {
	
	private ICacheEventListener listener;
	
	private String cachename;
	public JBossCacheEventListener(ICacheEventListener listener, String cachename) {
		this.listener = listener;
		this.cachename = cachename;
	}
	
	/**
	 * While the cache is still STARTING, every event counts as not local; after that, the event's
	 * own origin flag decides.
	 */
	private boolean isOperatorLocal(NodeEvent event){
		boolean islocal = true;
		if(event.getCache().getCacheStatus().equals(CacheStatus.STARTING))
			islocal = false;
		else                     
			islocal = event.isOriginLocal();
		return islocal;
	}
	
	@NodeCreated  
	public void nodeCreate(NodeCreatedEvent event) {
		listener.elementPut(getCache(), event.getFqn().toString(), null, isOperatorLocal(event));
	}
		
	@NodeModified  
	public void nodeModified(NodeModifiedEvent event) {
		listener.elementPut(getCache(), event.getFqn().toString(),null,isOperatorLocal(event));
	}
		
	@NodeRemoved  
	public void nodeRemoved(NodeRemovedEvent event) {
		// The result of isOriginLocal here is discarded; the flag actually passed is computed by
		// isOperatorLocal.
		if(!event.getCache().getCacheStatus().equals(CacheStatus.STARTING))
			event.isOriginLocal();
		listener.elementPut(getCache(), event.getFqn().toString(),null,isOperatorLocal(event));
	}
	
	/**
	 * Looks up the manager bean on every event rather than caching the service, so it always
	 * returns the manager's current entry for cachename.
	 */
	private ICacheService getCache(){
		return ((CacheManager)ServiceFactory.getBean("fasp2.cache.cachemanager")).getCache(cachename);
	}
}
