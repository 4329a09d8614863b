// Stand-in for JBoss Cache 3.x org.jboss.cache.config.EvictionRegionConfig (not served): the eviction
// algorithm of one region, kept only.
package org.jboss.cache.config;

public class EvictionRegionConfig {
	private String regionName;
	private EvictionAlgorithmConfig algorithm;

	public void setRegionName(String name) {
		regionName = name;
	}

	public void setEvictionAlgorithmConfig(EvictionAlgorithmConfig config) {
		algorithm = config;
	}
}
