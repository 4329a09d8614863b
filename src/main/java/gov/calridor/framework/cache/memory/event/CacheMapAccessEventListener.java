package gov.calridor.framework.cache.memory.event;

/**
 * <p>This listener allows classes to be notified when CacheEvents occur in the
 * cache.  Currently, CacheEvents can occur when a cache entry has been
 * requested, regardless of whether the request was granted or denied.
 */
public interface CacheMapAccessEventListener extends CacheEventListener {
    /**
     * Invoked for every entry request, including requests that were refused.
     */
    void accessed(CacheMapAccessEvent event);
}
