// Stand-in for JBoss Cache 3.x org.jboss.cache.config.EvictionAlgorithmConfig (not served): the
// common type of the eviction algorithm settings.
package org.jboss.cache.config;

public interface EvictionAlgorithmConfig {
}
