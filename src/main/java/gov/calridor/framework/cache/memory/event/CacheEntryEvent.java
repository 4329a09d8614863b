package gov.calridor.framework.cache.memory.event;

import java.util.EventObject;

/**
 * Event of the memory cache: an entry added, updated, flushed or removed. The source is the cache.
 */
public class CacheEntryEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public CacheEntryEvent(Object source) {
		super(source);
	}
}
