// Stand-in for JBoss Cache 3.x org.jboss.cache.config.EvictionConfig (not served): eviction settings, kept only.
package org.jboss.cache.config;

import java.util.concurrent.TimeUnit;

public class EvictionConfig {
	private long wakeupIntervalMillis;
	private EvictionRegionConfig defaultRegion;

	public void setWakeupInterval(long interval, TimeUnit unit) {
		wakeupIntervalMillis = unit.toMillis(interval);
	}

	public void setDefaultEvictionRegionConfig(EvictionRegionConfig region) {
		defaultRegion = region;
	}
}
