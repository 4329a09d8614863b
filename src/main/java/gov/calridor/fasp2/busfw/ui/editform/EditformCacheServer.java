/*
 * Holds the one ICacheService used by the edit form cache; initCache and setCacher both just store
 * it, and getCacheService and getCacher return that same instance.
 */
package gov.calridor.fasp2.busfw.ui.editform;

import com.zenmelin.framework.cache.service.ICacheService;

import gov.calridor.fasp2.busfw.ui.cache.IUICacheServer;

/**
 * 编辑区缓存服务
 */
public class EditformCacheServer implements IUICacheServer {
	private ICacheService cacher ;
	
	/**
	 * @return the cacher
	 */
	public ICacheService getCacher() {
		return cacher;
	}

	@Override
	public void initCache(ICacheService cacher) {
		this.setCacher(cacher);
	}

	@Override
	public ICacheService getCacheService() {
		return cacher;
	}
	
	/**
	 * @param cacher the cacher to set
	 */
	public void setCacher(ICacheService cacher) {
		this.cacher = cacher;
	}

}
