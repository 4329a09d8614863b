package gov.calridor.framework.cache.memory.event;

/**
 * <p>This listener allows classes to be notified when MapEvents occur in the
 * cache.  Currently, CacheEntryEvents can occur during any of the following
 * operations:
 * <ul>
 * <li>When a new entry has been added to the cache.</li>
 * <li>When an entry is updated in the cache.</li>
 * <li>When an entry is removed from the cache.</li>
 * <li>Upon the flushing of a particular entry from the cache. Flushing an entry
 *   marks the entry as dirty. Attempts to retrieve a flushed entry will cause
 *   the cache to re-validate the entry.</li>
 * <li>When an entry group is flushed from the cache.</li>
 * <li>When an entry pattern is flushed from the cache.</li>
 * <li>When the entire cache is flushed.</li>
 * </ul>
 */
public interface CacheEntryEventListener extends CacheEventListener {
    /**
     * Notifies listeners that a new map entry was added to the cache.
     * @param event the event that caused this method to be invoked.
     */
    public void cacheEntryAdded(CacheEntryEvent event);

    /**
     * Notifies listeners that a map entry was "flushed" (marked as dirty)
     * from the cache.
     * @param event the event that caused this method to be invoked.
     */
    public void cacheEntryFlushed(CacheEntryEvent event);

    /**
     * Notifies listeners that a map entry was removed from the cache.
     * @param event the event that caused this method to be invoked.
     */
    public void cacheEntryRemoved(CacheEntryEvent event);

    /**
     * Notifies listeners that a map entry was updated in the cache.
     * @param event the event that caused this method to be invoked.
     */
    public void cacheEntryUpdated(CacheEntryEvent event);

    /**
     * Notifies listeners that a map entry group was flushed from the cache.
     * @param event the event that caused this method to be invoked.
     */
    public void cacheGroupFlushed(CacheGroupEvent event);

    /**
     * Notifies listeners that a map entry pattern was flushed from the cache.
     * @param event the event that caused this method to be invoked.
     */
    public void cachePatternFlushed(CachePatternEvent event);

    /**
     * Notifies listeners that all map entries were flushed from the cache.
     * @param event the event that caused this method to be invoked.
     */
    public void cacheFlushed(CachewideEvent event);
}
