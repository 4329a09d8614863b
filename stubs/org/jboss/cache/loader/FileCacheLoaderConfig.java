// Stand-in for JBoss Cache 3.x org.jboss.cache.loader.FileCacheLoaderConfig (not served): a
// file-system loader's settings, kept only.
package org.jboss.cache.loader;

import org.jboss.cache.config.CacheLoaderConfig;

public class FileCacheLoaderConfig extends CacheLoaderConfig.IndividualCacheLoaderConfig {
	private String location;

	public void setLocation(String location) {
		this.location = location;
	}
}
