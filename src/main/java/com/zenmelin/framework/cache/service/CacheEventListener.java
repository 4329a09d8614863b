package com.zenmelin.framework.cache.service;

import net.sf.ehcache.CacheException;

/**
 * Callback interface of cache 监听
 * 
 */
public interface CacheEventListener extends Cloneable {
	
	
    /**
     * An element was removed from a Cache.
     * 
     * @param cache the Cache emitting the event
     * @param element the element that was removed
     * @throws CacheException if there were problems which must be signalled to clients
     */
    void notifyElementRemoved(ICacheBase cache, Element element) throws CacheException;


    /**
     * 
     * @param cache the Cache emitting the event
     * @param element the element Element that was put.
     * @throws CacheException
     */
    void notifyElementPut(ICacheBase cache, Element element) throws CacheException;

    /**
     * 
     * @param cache the Cache emitting the event
     * @param element the element that has been updated
     * @throws CacheException
     */
    void notifyElementUpdated(ICacheBase cache, Element element) throws CacheException;


    /**
     * All elements were removed from a Cache.
     * @param cache the Cache emitting the event
     */
    void notifyRemoveAll(ICacheBase cache);


    /**
     * Creates a clone of this listener.
     * <p/>
     * Implementations should throw CloneNotSupportedException if they do not support clone.
     *
     * @return a clone
     * @throws CloneNotSupportedException if the listener could not be cloned.
     */
    Object clone() throws CloneNotSupportedException;

    /**
     * Provides a location to clean up resources.
     */
    void dispose();
}
