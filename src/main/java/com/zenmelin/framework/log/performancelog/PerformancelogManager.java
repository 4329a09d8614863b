/*
 * Keeps one Performancelog per server key inside a process-wide singleton. Statistics live in a
 * MapPoolCache of capacity 100, whose loadObject builds a fresh Performancelog named after the
 * key. writeAnalyseLog routes each timed request to the entry for its server, getPerformancelog
 * copies the entries out, and clearPerformancelogs removes them all.
 */
package com.zenmelin.framework.log.performancelog;

import com.zenmelin.framework.cache.MapPoolCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class PerformancelogManager {

	private static PerformancelogManager pm = new PerformancelogManager();

	private PerformancelogManager() {

	}

	public static PerformancelogManager getInstance() {
		return pm;
	}

	/**
	 * loadObject turns a null key into a Performancelog with an empty server name instead of
	 * failing.
	 */
	private Map logMap = new MapPoolCache(100) {
		protected Object loadObject(Object key) throws Exception {
			if (key != null)
				return new Performancelog(key.toString());
			else {
				return new Performancelog("");
			}
		}
	};

	
	public void writeAnalyseLog(String server, String start, long t,
			HttpServletRequest request) {
		// A request without a URI records nothing, not even its runtime.
		if (request.getRequestURI() == null) {
			return;
		}
		String u = request.getRequestURI().toLowerCase();
		Performancelog log = (Performancelog) logMap.get(server);
		// The runtime and the client address go to the same entry, so the access count and the
		// history grow together.
		log.addRuntime(t);
		log.logAccess(start, request.getRemoteAddr());

	}

	public List getPerformancelog() {
		Collection s = this.logMap.values();
		List l = new ArrayList();
		// Copies into a new list, so callers can iterate or modify the result without touching the
		// cache's values view.
		l.addAll(s);
		return l;
	}

	
	public void clearPerformancelogs(){
		synchronized (logMap) {
			String k = null;
			// Takes a snapshot of the keys into an array before removing, so that the key set is
			// not modified while it is being walked; the cast below assumes every key is a String.
			Object[] o = logMap.keySet().toArray();
			for (int i = 0; i < o.length; i++) {
				k = (String) o[i];
				logMap.remove(k);
			}
		}
	}
}
