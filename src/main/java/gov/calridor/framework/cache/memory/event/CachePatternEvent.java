package gov.calridor.framework.cache.memory.event;

import java.util.EventObject;

/**
 * Event of the memory cache: the entries matching a key pattern flushed. The source is the cache.
 */
public class CachePatternEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public CachePatternEvent(Object source) {
		super(source);
	}
}
