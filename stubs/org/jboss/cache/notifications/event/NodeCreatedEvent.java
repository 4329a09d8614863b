// Stand-in for JBoss Cache 3.x org.jboss.cache.notifications.event.NodeCreatedEvent (not served): a node was created.
package org.jboss.cache.notifications.event;

import org.jboss.cache.Cache;
import org.jboss.cache.Fqn;

public class NodeCreatedEvent extends NodeEvent {
	public NodeCreatedEvent(Cache cache, Fqn fqn) {
		super(cache, fqn);
	}
}
