package gov.calridor.framework.cache.memory.event;

import java.util.EventObject;

/**
 * Event of the memory cache: a group of entries flushed. The source is the cache.
 */
public class CacheGroupEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public CacheGroupEvent(Object source) {
		super(source);
	}
}
