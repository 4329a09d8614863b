/*
 * Holds the cache service passed to initCache and returns that same instance from both
 * getCacheService and getCacher.
 */
package gov.calridor.fasp2.busfw.ui.queryform;

import com.zenmelin.framework.cache.service.ICacheService;

import gov.calridor.fasp2.busfw.ui.cache.IUICacheServer;


public class QueryformCacheServer implements IUICacheServer {
	private ICacheService cacher = null;

	public ICacheService getCacher() {
		return cacher;
	}

	@Override
	public void initCache(final ICacheService cacher) {
		this.setCacher(cacher);
	}

	public void setCacher(ICacheService cacher) {
		this.cacher = cacher;
	}

	@Override
	public ICacheService getCacheService() {
		return cacher;
	}

}
