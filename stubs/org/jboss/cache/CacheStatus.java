// Stand-in for JBoss Cache 3.x org.jboss.cache.CacheStatus (not served): the life-cycle states of a cache.
package org.jboss.cache;

public enum CacheStatus {
	INSTANTIATED, STARTING, STARTED, STOPPING, STOPPED
}
