/*
 * Singleton holding one shared static cache. getCache and getCacheByTablecode return TableCache
 * views over it, and clear swaps in a fresh MemoryCache rather than emptying the old one.
 */
package gov.calridor.framework.cache;

import gov.calridor.framework.dto.TableSetDTO;

import java.util.ArrayList;
import java.util.List;

public class CacheGenerator {
	private static CacheGenerator _instance = new CacheGenerator();

	public static CacheGenerator instance() {
		return _instance;
	}

	public static ICache cache = new MemoryCache();

	public ICache getCache() {
		return new TableCache(cache, null);
	}

	public ICache getCacheByTablecode(TableSetDTO table) {
        return new TableCache(cache, table);
	}

	public void clear() {
		cache = new MemoryCache();
	}

	public List getAllCache() {
		List list = new ArrayList();
		list.add(cache);
		return list;
	}

	public ICache getRealCache() {
		return cache;
	}
}
