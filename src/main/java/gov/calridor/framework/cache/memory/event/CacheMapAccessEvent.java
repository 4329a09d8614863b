package gov.calridor.framework.cache.memory.event;

import java.util.EventObject;

/**
 * Event of the memory cache: an entry read (hit, miss or stale). The source is the cache.
 */
public class CacheMapAccessEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public CacheMapAccessEvent(Object source) {
		super(source);
	}
}
