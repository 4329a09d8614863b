// Stand-in for JBoss Cache 3.x org.jboss.cache.eviction.LFUAlgorithmConfig (not served):
// least-frequently-used eviction, kept only.
package org.jboss.cache.eviction;

import org.jboss.cache.config.EvictionAlgorithmConfig;

public class LFUAlgorithmConfig implements EvictionAlgorithmConfig {
}
