package gov.calridor.framework.cache.memory.event;

import java.util.EventObject;

/**
 * Event of the memory cache: the whole cache flushed. The source is the cache.
 */
public class CachewideEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public CachewideEvent(Object source) {
		super(source);
	}
}
