// Stand-in for JBoss PojoCache 3.x org.jboss.cache.pojo.PojoCache (not served): objects attached
// under an id, the id being a node path of the underlying Cache.
package org.jboss.cache.pojo;

import java.util.Map;

import org.jboss.cache.Cache;

public class PojoCache {
	private final Cache cache = new Cache();

	public Cache getCache() {
		return cache;
	}

	public void start() {
		cache.start();
	}

	public void stop() {
		cache.stop();
	}

	/** Returns the object that was attached under id before, or null. */
	public Object attach(String id, Object pojo) {
		return cache.put(id, pojo);
	}

	public Object find(String id) {
		return cache.get(id);
	}

	/** The objects attached at id and below it, keyed by their node path ("/a/b"). */
	public Map findAll(String id) {
		return cache.getAll(id);
	}

	public Object detach(String id) {
		return cache.remove(id);
	}
}
