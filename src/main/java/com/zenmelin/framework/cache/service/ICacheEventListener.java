/*
 * Callback interface for put, update and remove events on single elements and for clearing a whole
 * ICacheService, each carrying an intercept flag.
 */
package com.zenmelin.framework.cache.service;

public interface ICacheEventListener {

	/**
	 * 对象移出事件
	 */
	public void elementRemoved(ICacheService cache, String key, Object element, boolean intercept);

	/**
	 * 更新对新事件
	 */
	public void elementUpdate(ICacheService cache, String key, Object element, boolean intercept);

	/**
	 * 对象放入事件
	 */
	public void elementPut(ICacheService cache, String key, Object element, boolean intercept);
	
	/**
	 * Fired when the whole cache is cleared.
	 */
	public void removeAll(ICacheService cache, boolean intercept);
}
