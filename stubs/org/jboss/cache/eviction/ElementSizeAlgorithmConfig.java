// Stand-in for JBoss Cache 3.x org.jboss.cache.eviction.ElementSizeAlgorithmConfig (not served):
// evict by elements per node, kept only.
package org.jboss.cache.eviction;

import org.jboss.cache.config.EvictionAlgorithmConfig;

public class ElementSizeAlgorithmConfig implements EvictionAlgorithmConfig {
	private int maxElementsPerNode;

	public void setMaxElementsPerNode(int max) {
		maxElementsPerNode = max;
	}
}
