/*
 * Callback interface through which cache listeners learn that a scope was flushed.
 */
package gov.calridor.framework.cache.memory.event;

public interface ScopeEventListener extends CacheEventListener {
    public void scopeFlushed(ScopeEvent event);
}
