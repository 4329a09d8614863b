package gov.calridor.fasp2.dic.cache;

import com.zenmelin.framework.cache.service.CacheManager;
import com.zenmelin.framework.cache.service.ICacheService;

/**
 * Names the dictionary caches (bean fasp2.dic.cacheservice): a cache is the one named by its
 * type, or by type + "." + key for the caches kept per data set.
 */
public class DicCacheService {

	private CacheManager cacheManager;

	public void setCacheManager(CacheManager cacheManager) {
		this.cacheManager = cacheManager;
	}

	public ICacheService getCache(CacheType type) {
		return cacheManager.getOrCreateCache(type.toString(), true, 0L);
	}

	public ICacheService getCache(CacheType type, String key) {
		return cacheManager.getOrCreateCache(type + "." + key, true, 0L);
	}
}
