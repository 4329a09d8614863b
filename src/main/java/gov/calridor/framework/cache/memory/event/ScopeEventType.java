package gov.calridor.framework.cache.memory.event;

/**
 * ScopeEventType defines specialized cache event types corresponding to
 * scope-specific cache events.
 */
public final class ScopeEventType {
    /**
     * Indicates that all scope-based cache events were flushed.
     */
    public static ScopeEventType ALL_SCOPES_FLUSHED = new ScopeEventType();

    /**
     * Indicates that the scope-based cache events of a specific scope were
     * flushed.
     */
    public static ScopeEventType SCOPE_FLUSHED = new ScopeEventType();

    /*
     * Private constructor
     */
    private ScopeEventType() {
    }
}
