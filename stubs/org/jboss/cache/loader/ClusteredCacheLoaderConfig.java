// Stand-in for JBoss Cache 3.x org.jboss.cache.loader.ClusteredCacheLoaderConfig (not served): a
// loader reading from cluster peers, settings kept only.
package org.jboss.cache.loader;

import org.jboss.cache.config.CacheLoaderConfig;

public class ClusteredCacheLoaderConfig extends CacheLoaderConfig.IndividualCacheLoaderConfig {
	private long timeout;
	private boolean async, fetchPersistentState, ignoreModifications;

	public void setTimeout(long millis) { timeout = millis; }
	public void setAsync(boolean b) { async = b; }
	public void setFetchPersistentState(boolean b) { fetchPersistentState = b; }
	public void setIgnoreModifications(boolean b) { ignoreModifications = b; }
}
