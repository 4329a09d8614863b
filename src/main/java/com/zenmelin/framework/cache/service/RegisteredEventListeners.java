/*
 * Passes each event of one cache to the registered listeners, with the owning cache alongside the
 * element. All four notify methods walk the same set and ask skip whether the flag drops a
 * listener.
 */
package com.zenmelin.framework.cache.service;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The listeners of one cache. A change that came from another node (doNotNotifyCacheReplicators)
 * is not handed to the notifier that would send it back out.
 */
public class RegisteredEventListeners {

	private final ICacheBase cache;
	/**
	 * A copy-on-write set, so a listener registered during a notify loop does not disturb it, and
	 * an equal listener added twice is kept once.
	 */
	private final Set<CacheEventListener> listeners = new CopyOnWriteArraySet<CacheEventListener>();

	public RegisteredEventListeners(ICacheBase cache) {
		this.cache = cache;
	}

	public void registerListener(CacheEventListener listener) {
		listeners.add(listener);
	}

	/**
	 * The live set itself, so adding to it also registers a listener.
	 */
	public Set<CacheEventListener> getCacheEventListeners() {
		return listeners;
	}

	private boolean skip(CacheEventListener listener, boolean doNotNotifyCacheReplicators) {
		// With the flag false nothing is skipped. With it true, only NotifierCacheEventListener
		// instances miss the event; every other listener still gets it.
		return doNotNotifyCacheReplicators && listener instanceof NotifierCacheEventListener;
	}

	public void notifyElementPut(Element element, boolean doNotNotifyCacheReplicators) {
		for (CacheEventListener l : listeners) {
			if (!skip(l, doNotNotifyCacheReplicators))
				l.notifyElementPut(cache, element);
		}
	}

	public void notifyElementUpdated(Element element, boolean doNotNotifyCacheReplicators) {
		for (CacheEventListener l : listeners) {
			if (!skip(l, doNotNotifyCacheReplicators))
				l.notifyElementUpdated(cache, element);
		}
	}

	public void notifyElementRemoved(Element element, boolean doNotNotifyCacheReplicators) {
		for (CacheEventListener l : listeners) {
			if (!skip(l, doNotNotifyCacheReplicators))
				l.notifyElementRemoved(cache, element);
		}
	}

	public void notifyRemoveAll(boolean doNotNotifyCacheReplicators) {
		for (CacheEventListener l : listeners) {
			if (!skip(l, doNotNotifyCacheReplicators))
				l.notifyRemoveAll(cache);
		}
	}
}
