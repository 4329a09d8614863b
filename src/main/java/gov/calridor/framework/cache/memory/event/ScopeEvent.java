package gov.calridor.framework.cache.memory.event;

import java.util.EventObject;

/**
 * Event of the memory cache: a scope (or all scopes) flushed. The source is the cache.
 */
public class ScopeEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public ScopeEvent(Object source) {
		super(source);
	}
}
