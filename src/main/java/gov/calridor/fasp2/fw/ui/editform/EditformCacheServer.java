/*
 * Holds one cache service: initCache stores the service it is given and getCacheService returns
 * it, while getCacher and setCacher are plain accessors for the same field.
 */
package gov.calridor.fasp2.fw.ui.editform;

import com.zenmelin.framework.cache.service.ICacheService;

import gov.calridor.fasp2.fw.ui.cache.IUICacheServer;

public class EditformCacheServer implements IUICacheServer {

	private ICacheService cacher;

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

	public void setCacher(ICacheService cacher) {
		this.cacher = cacher;
	}
}
