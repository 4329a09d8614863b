// Stand-in for JBoss Cache 3.x org.jboss.cache.notifications.event.NodeRemovedEvent (not served): a node was removed.
package org.jboss.cache.notifications.event;

import org.jboss.cache.Cache;
import org.jboss.cache.Fqn;

public class NodeRemovedEvent extends NodeEvent {
	public NodeRemovedEvent(Cache cache, Fqn fqn) {
		super(cache, fqn);
	}
}
