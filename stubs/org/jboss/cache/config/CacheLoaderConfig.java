// Stand-in for JBoss Cache 3.x org.jboss.cache.config.CacheLoaderConfig (not served): the cache
// loaders of a cache, kept only.
package org.jboss.cache.config;

import java.util.ArrayList;
import java.util.List;

public class CacheLoaderConfig {
	/** Settings of one loader. */
	public static class IndividualCacheLoaderConfig {
	}

	private final List<IndividualCacheLoaderConfig> loaders = new ArrayList<IndividualCacheLoaderConfig>();

	public void addIndividualCacheLoaderConfig(IndividualCacheLoaderConfig config) {
		loaders.add(config);
	}
}
