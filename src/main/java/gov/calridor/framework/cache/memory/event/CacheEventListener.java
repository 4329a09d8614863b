package gov.calridor.framework.cache.memory.event;

import java.util.EventListener;

/**
 * <p>This listener allows classes to be notified when MapEvents occur in the
 * cache.
 */
public interface CacheEventListener extends EventListener {
}
