package gov.calridor.framework.cache.memory.event;

/**
 * <p>The CachewideEventType class is an enumeration used to distinguish
 * cache-wide CacheEvents from one another.</p>
 */
public class CachewideEventType {
    /**
     * <p>Indicates that the entire contents of the cache was flushed.</p>
     */
    public static CachewideEventType CACHE_FLUSHED = new CachewideEventType();
    
    /*
     * Private constructor
     */
    private CachewideEventType() {
    }
}
