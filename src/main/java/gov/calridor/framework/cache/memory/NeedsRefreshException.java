package gov.calridor.framework.cache.memory;

/**
 * Thrown by CacheAdministrator.getFromCache when the entry is missing or stale; the caller must
 * put a new value or call cancelUpdate for the key.
 */
public class NeedsRefreshException extends Exception {

	private static final long serialVersionUID = 1L;

	private final Object cacheContent;

	public NeedsRefreshException(Object cacheContent) {
		this.cacheContent = cacheContent;
	}

	public Object getCacheContent() {
		return cacheContent;
	}
}
