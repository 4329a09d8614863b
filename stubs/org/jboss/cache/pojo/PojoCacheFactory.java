// Stand-in for JBoss PojoCache 3.x org.jboss.cache.pojo.PojoCacheFactory (not served).
package org.jboss.cache.pojo;

import org.jboss.cache.config.Configuration;

public class PojoCacheFactory {
	/** The configuration is accepted as is: the stand-in cache is always local and in memory. */
	public static PojoCache createCache(Configuration config, boolean start) {
		PojoCache cache = new PojoCache();
		if (start)
			cache.start();
		return cache;
	}
}
