// Stand-in for JBoss Cache 3.x org.jboss.cache.config.Configuration (not served): the settings of a
// cache. The in-process stand-in keeps them but acts on none (no locking, replication, eviction or loaders).
package org.jboss.cache.config;

import org.jboss.cache.lock.IsolationLevel;

public class Configuration {
	/**
	 * Only DEFAULT exists in this stub, unlike JBoss Cache, whose enum also has REGISTER and
	 * DONT_REGISTER.
	 */
	public enum ShutdownHookBehavior { DEFAULT }
	/**
	 * Only two modes exist in this stub, unlike JBoss Cache, which also offers REPL_ASYNC and both
	 * invalidation modes.
	 */
	public enum CacheMode { LOCAL, REPL_SYNC }

	private boolean invocationBatchingEnabled, syncCommitPhase, syncRollbackPhase, lockParentForChildInsertRemove,
			writeSkewCheck, fetchInMemoryState;
	private ShutdownHookBehavior shutdownHookBehavior;
	private IsolationLevel isolationLevel;
	private long lockAcquisitionTimeout, syncReplTimeout;
	private String nodeLockingScheme, clusterName, clusterConfig;
	private int concurrencyLevel;
	private EvictionConfig evictionConfig;
	private CacheMode cacheMode = CacheMode.LOCAL;
	private CacheLoaderConfig cacheLoaderConfig;

	public void setInvocationBatchingEnabled(boolean b) { invocationBatchingEnabled = b; }
	public void setShutdownHookBehavior(ShutdownHookBehavior b) { shutdownHookBehavior = b; }
	public void setSyncCommitPhase(boolean b) { syncCommitPhase = b; }
	public void setSyncRollbackPhase(boolean b) { syncRollbackPhase = b; }
	public void setIsolationLevel(IsolationLevel level) { isolationLevel = level; }
	public void setLockParentForChildInsertRemove(boolean b) { lockParentForChildInsertRemove = b; }
	public void setLockAcquisitionTimeout(long millis) { lockAcquisitionTimeout = millis; }
	public void setNodeLockingScheme(String scheme) { nodeLockingScheme = scheme; }
	public void setWriteSkewCheck(boolean b) { writeSkewCheck = b; }
	public void setConcurrencyLevel(int level) { concurrencyLevel = level; }
	public void setEvictionConfig(EvictionConfig config) { evictionConfig = config; }
	public void setClusterName(String name) { clusterName = name; }
	public void setClusterConfig(String config) { clusterConfig = config; }
	public void setCacheMode(CacheMode mode) { cacheMode = mode; }
	public void setFetchInMemoryState(boolean b) { fetchInMemoryState = b; }
	public void setSyncReplTimeout(long millis) { syncReplTimeout = millis; }
	public void setCacheLoaderConfig(CacheLoaderConfig config) { cacheLoaderConfig = config; }
}
