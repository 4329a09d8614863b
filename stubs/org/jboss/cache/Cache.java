// Stand-in for JBoss Cache 3.x org.jboss.cache.Cache (not served): a small in-process tree cache,
// one value per node path, with its status and the listeners that receive its node events.
package org.jboss.cache;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jboss.cache.notifications.annotation.CacheListener;
import org.jboss.cache.notifications.annotation.NodeCreated;
import org.jboss.cache.notifications.annotation.NodeModified;
import org.jboss.cache.notifications.annotation.NodeRemoved;
import org.jboss.cache.notifications.event.NodeCreatedEvent;
import org.jboss.cache.notifications.event.NodeEvent;
import org.jboss.cache.notifications.event.NodeModifiedEvent;
import org.jboss.cache.notifications.event.NodeRemovedEvent;

public class Cache {
	private volatile CacheStatus status = CacheStatus.INSTANTIATED;
	private final List<Object> listeners = new CopyOnWriteArrayList<Object>();
	private final Map<String, Object> nodes = new TreeMap<String, Object>();

	public CacheStatus getCacheStatus() {
		return status;
	}

	/** The listener's class must carry @CacheListener; its annotated methods receive the events. */
	public void addCacheListener(Object listener) {
		if (!listener.getClass().isAnnotationPresent(CacheListener.class))
			throw new IllegalArgumentException(listener.getClass().getName() + " is not annotated with @CacheListener");
		listeners.add(listener);
	}

	public void start() {
		status = CacheStatus.STARTING;
		status = CacheStatus.STARTED;
	}

	public void stop() {
		status = CacheStatus.STOPPING;
		synchronized (nodes) {
			nodes.clear();
		}
		status = CacheStatus.STOPPED;
	}

	/** Stores value at the node fqn; returns the value it replaces. */
	public Object put(String fqn, Object value) {
		Fqn node = new Fqn(Fqn.normalize(fqn));
		boolean created;
		Object old;
		synchronized (checkStarted()) {
			created = !nodes.containsKey(node.toString());
			old = nodes.put(node.toString(), value);
		}
		if (created)
			notify(NodeCreated.class, new NodeCreatedEvent(this, node));
		notify(NodeModified.class, new NodeModifiedEvent(this, node));
		return old;
	}

	public Object get(String fqn) {
		synchronized (checkStarted()) {
			return nodes.get(Fqn.normalize(fqn));
		}
	}

	/** Removes the node fqn; returns its value. */
	public Object remove(String fqn) {
		Fqn node = new Fqn(Fqn.normalize(fqn));
		boolean existed;
		Object old;
		synchronized (checkStarted()) {
			existed = nodes.containsKey(node.toString());
			old = nodes.remove(node.toString());
		}
		if (existed)
			notify(NodeRemoved.class, new NodeRemovedEvent(this, node));
		return old;
	}

	/** The values of fqn and of every node below it, keyed by node path. */
	public Map<String, Object> getAll(String fqn) {
		String top = Fqn.normalize(fqn);
		String prefix = top.equals("/") ? "/" : top + "/";
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		synchronized (checkStarted()) {
			for (Map.Entry<String, Object> e : nodes.entrySet())
				if (e.getKey().equals(top) || e.getKey().startsWith(prefix))
					result.put(e.getKey(), e.getValue());
		}
		return result;
	}

	private Object checkStarted() {
		if (status != CacheStatus.STARTED)
			throw new IllegalStateException("Cache not in STARTED state: " + status);
		return nodes;
	}

	/** Calls each listener method carrying the given annotation whose parameter accepts the event. */
	private void notify(Class<? extends Annotation> kind, NodeEvent event) {
		for (Object listener : listeners) {
			for (Method m : listener.getClass().getMethods()) {
				if (!m.isAnnotationPresent(kind) || m.getParameterTypes().length != 1
						|| !m.getParameterTypes()[0].isInstance(event))
					continue;
				try {
					m.invoke(listener, event);
				} catch (Exception e) {
					throw new RuntimeException("cache listener " + m + " failed", e);
				}
			}
		}
	}
}
