// Stand-in for JBoss Cache 3.x org.jboss.cache.notifications.event.NodeModifiedEvent (not served): a node was modified.
package org.jboss.cache.notifications.event;

import org.jboss.cache.Cache;
import org.jboss.cache.Fqn;

public class NodeModifiedEvent extends NodeEvent {
	public NodeModifiedEvent(Cache cache, Fqn fqn) {
		super(cache, fqn);
	}
}
