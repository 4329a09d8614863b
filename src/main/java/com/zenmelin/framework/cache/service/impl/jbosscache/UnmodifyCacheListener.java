/*
 * Vetoes cache changes made on this node by throwing (message: the business domain may not modify
 * the platform cache), while changes marked as coming from elsewhere pass silently.
 */
package com.zenmelin.framework.cache.service.impl.jbosscache;

import com.zenmelin.framework.cache.service.ICacheEventListener;
import com.zenmelin.framework.cache.service.ICacheService;

public class UnmodifyCacheListener implements ICacheEventListener {
	
	public void elementRemoved(ICacheService cacheservice,String key, Object element,boolean fromLocal) {
		if(fromLocal)
			throw new RuntimeException("业务域不允许修改平台缓存");
	}
	public void elementUpdate(ICacheService cacheservice,String key, Object element,boolean fromLocal) {
		if(fromLocal)
			throw new RuntimeException("业务域不允许修改平台缓存");
	}
	public void elementPut(ICacheService cacheservice,String key, Object element,boolean fromLocal) {
		if(fromLocal)
			throw new RuntimeException("业务域不允许修改平台缓存");
	}
	/**
	 * Does nothing for either origin, so removeAll is never blocked.
	 */
	public void removeAll(ICacheService cacheservice,boolean fromLocal) {
	}

}
