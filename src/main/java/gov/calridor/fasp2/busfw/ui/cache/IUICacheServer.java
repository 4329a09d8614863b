/*
 * Adds to the framework cache initializer a getter for the cache service it fills.
 */
package gov.calridor.fasp2.busfw.ui.cache;

import com.zenmelin.framework.cache.service.ICacheInit;
import com.zenmelin.framework.cache.service.ICacheService;

public interface IUICacheServer extends ICacheInit {
	public ICacheService getCacheService();
}
