// Stand-in for JBoss Cache 3.x org.jboss.cache.notifications.event.NodeEvent (not served): an event
// on one node of the cache.
package org.jboss.cache.notifications.event;

import org.jboss.cache.Cache;
import org.jboss.cache.Fqn;

public class NodeEvent {
	private final Cache cache;
	private final Fqn fqn;

	public NodeEvent(Cache cache, Fqn fqn) {
		this.cache = cache;
		this.fqn = fqn;
	}

	public Cache getCache() {
		return cache;
	}

	public Fqn getFqn() {
		return fqn;
	}

	/** Always true: this in-process cache receives no replicated changes. */
	public boolean isOriginLocal() {
		return true;
	}
}
