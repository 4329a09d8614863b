/*
 * Wraps another ICacheBase and tells its registered event listeners about writes before passing
 * each write on to the wrapped cache. put first checks for an existing value so it can fire either
 * an update event or a put event, and remove and clearData notify in the same way. Reads, sizes,
 * state and lifecycle calls go straight to the wrapped cache. Every notification carries the
 * doNotNotifyCacheReplicators flag, and getNotNotifyCache builds a second wrapper over the same
 * cache with that flag set to true and a copy of the current listeners.
 */
package com.zenmelin.framework.cache.service;

import com.zenmelin.framework.cache.exceptions.NoPrivilegeException;

import java.util.Set;

public class SynchronizedCache implements ICacheBase {
	
	 /** 被缓存的缓存实例. */
	private ICacheBase cache;
	
	/** 监听器注册列表    */
	private volatile RegisteredEventListeners registeredEventListeners;
	
	/**
	 * Passed unchanged to every listener notification; only the two longer constructors can set it
	 * to true.
	 */
	private boolean doNotNotifyCacheReplicators = false;

	public SynchronizedCache(ICacheBase cache) {
		this.cache = cache;
		this.registeredEventListeners = new RegisteredEventListeners(this);
	}
	
	public SynchronizedCache(ICacheBase cache, boolean doNotNotifyCacheReplicators) {
		this.cache = cache;
		this.doNotNotifyCacheReplicators = doNotNotifyCacheReplicators;
		this.registeredEventListeners = new RegisteredEventListeners(this);
	}
	
	/**
	 * The new wrapper always gets its own registry bound to itself, and the listeners of the given
	 * registry are registered into it one by one; a null registry leaves it empty.
	 */
	public SynchronizedCache(ICacheBase cache, boolean doNotNotifyCacheReplicators, RegisteredEventListeners registeredEventListeners) {
		this.cache = cache;
		this.doNotNotifyCacheReplicators = doNotNotifyCacheReplicators;
		this.registeredEventListeners = new RegisteredEventListeners(this);
		if (registeredEventListeners != null) {
			// 将已有的监听器复制到本实例的监听器列表中
			Set cacheEventListeners = registeredEventListeners.getCacheEventListeners();
			for (Object listener : cacheEventListeners) {
				// Each entry is cast, so an entry that is not a CacheEventListener throws
				// ClassCastException.
				CacheEventListener cacheEventListener = (CacheEventListener) listener;
				this.registeredEventListeners.registerListener(cacheEventListener);
			}
		}
		
	}

	@Override
	public String getCacheName() {
		return cache.getCacheName();
	}

	@Override
	public void put(String key, Object value) throws NoPrivilegeException {
		// Only a non-null current value counts as existing, so a key whose get returns null is
		// reported as a new put, not an update.
		boolean elementExists = false;
		if (cache.get(key) != null) {
			elementExists = true;
		}
		Element element = new Element(key,value);
		// Listeners are told before the value is stored, so a listener that reads the cache still
		// sees the old value, and an exception from a listener stops cache.put from running.
		notifyPutInternalListeners(element, doNotNotifyCacheReplicators, elementExists);
		cache.put(key, value);
	}
	
	/**
	 * Notifies {@link CacheEventListener}s for put and update.
	 *
	 * @param element
	 * @param doNotNotifyCacheReplicators
	 * @param elementExists  - true when the key already exists (update), false when the element is new
	 */
	private void notifyPutInternalListeners(Element element, boolean doNotNotifyCacheReplicators, boolean elementExists) {

		if (elementExists) {
			registeredEventListeners.notifyElementUpdated(element, doNotNotifyCacheReplicators);
		} else {
			registeredEventListeners.notifyElementPut(element, doNotNotifyCacheReplicators);
		}
	}

	@Override
	public Object get(String key) {
		return cache.get(key);
	}

	@Override
	public Set getKeys() {
		return cache.getKeys();
	}

	@Override
	public void clearData() throws NoPrivilegeException {
		// Listeners are notified first and the wrapped cache is cleared afterwards, the same order
		// as in put.
		registeredEventListeners.notifyRemoveAll(doNotNotifyCacheReplicators);
		cache.clearData();
	}

	@Override
	public Object getTemporary(String key) {
		return cache.getTemporary(key);
	}

	@Override
	public void evict(String key) throws NoPrivilegeException {
		// Evicting goes straight to the wrapped cache and sends no listener notification.
		cache.evict(key);
	}

	@Override
	public void remove(String key) throws NoPrivilegeException {
		
		// The removal event is sent even when the key is absent, and its Element holds the key
		// with a null value.
		notifyRemoveInternalListeners(key, doNotNotifyCacheReplicators);
		cache.remove(key);
	}

	/**
	 * Notifies {@link CacheEventListener}s for remove.
	 *
	 * @param key
	 * @param doNotNotifyCacheReplicators
	 */
	private void notifyRemoveInternalListeners(Object key, boolean doNotNotifyCacheReplicators) {
		Element element = new Element(key,null);
		registeredEventListeners.notifyElementRemoved(element, doNotNotifyCacheReplicators);        
	}

	@Override
	public void start() throws NoPrivilegeException {
		cache.start();
		
	}

	@Override
	public void stop() throws NoPrivilegeException {
		cache.stop();		
	}

	@Override
	public int getCacheElementNum() {
		
		return cache.getCacheElementNum();
	}

	@Override
	public long getCacheMemery() {
		
		return cache.getCacheMemery();
	}

	@Override
	public void setDeadline(long deadline) {
		
	}

	@Override
	public Set getValues() {
		
		return cache.getValues();
	}

	@Override
	public void setState(ICacheBase.State state) {
		
		this.cache.setState(state);
	}

	@Override
	public State getState() {
		
		return this.cache.getState();
	}
	
	/**
	 * The new wrapper shares the same underlying cache, so changes made through it land in this
	 * cache but are announced with the replicator flag set to true.
	 */
	public ICacheBase getNotNotifyCache() {
		ICacheBase s =  new SynchronizedCache(this.cache, true, this.getCacheEventNotificationService());
		return s;
	}

	public ICacheBase getCache() {
		return cache;
	}

	/**
	 * Wrappers already returned by getNotNotifyCache keep the cache they were built with.
	 */
	public void setCache(ICacheBase cache) {
		this.cache = cache;
	}

	public final RegisteredEventListeners getCacheEventNotificationService() {
        return this.registeredEventListeners;
    }

	@Override
	public void setGloble(boolean globle) {
		cache.setGloble(globle);		
	}

	@Override
	public boolean isGloble() {
		return cache.isGloble();		
	}

	@Override
	public void returnResource() {
		cache.returnResource();		
	}

}
