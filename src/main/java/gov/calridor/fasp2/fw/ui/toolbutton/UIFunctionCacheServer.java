package gov.calridor.fasp2.fw.ui.toolbutton;

import com.zenmelin.framework.cache.service.ICacheService;

import gov.calridor.fasp2.fw.ui.cache.IUICacheServer;

/**
 * 缓存服务实现类
 */
public class UIFunctionCacheServer implements IUICacheServer{

	private ICacheService cache;
	/**
	 * Getter method for property <tt>cache</tt>
	 * @return property value of cache
	 */

	public ICacheService getCache() {
		return cache;
	}

	/**
	 * 初始化缓存服务
	 * @param cacher
	 */
	public void initCache(ICacheService cacher) {
		this.setCache(cacher);
	}

	public ICacheService getCacheService() {
		return this.cache;
	}

	/**
	 * @param cache
	 *            Setter method for property <tt>cache</tt>.
	 */
	public void setCache(ICacheService cache) {
		this.cache = cache;
	}
	
	
}
