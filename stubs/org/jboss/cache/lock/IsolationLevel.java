// Stand-in for JBoss Cache 3.x org.jboss.cache.lock.IsolationLevel (not served).
package org.jboss.cache.lock;

public enum IsolationLevel {
	REPEATABLE_READ
}
