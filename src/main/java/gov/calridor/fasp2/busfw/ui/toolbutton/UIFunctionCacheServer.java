/*
 * Holds one ICacheService reference: initCache just stores the service it is given, and getCache
 * and getCacheService both return it without loading any data.
 */
package gov.calridor.fasp2.busfw.ui.toolbutton;

import com.zenmelin.framework.cache.service.ICacheService;

import gov.calridor.fasp2.busfw.ui.cache.IUICacheServer;

/**
 * 自定义UI管理域
 * 
 * */
public class UIFunctionCacheServer implements IUICacheServer {

	private ICacheService cache;
	
	public ICacheService getCache() {
		return cache;
	}

	public void initCache(ICacheService cacher) {
		setCache(cacher);
	}

	public void setCache(ICacheService cache) {
		this.cache = cache;
	}

	@Override
	public ICacheService getCacheService() {
		return cache;
	}
}
