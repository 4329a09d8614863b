package com.zenmelin.framework.util;

import java.util.LinkedList;

/**
 * A last-in first-out list one thread adds to; close() marks the end of the data. Waiting readers
 * are woken on each add and on close.
 */
public class StackList {
	private final LinkedList<Object> data = new LinkedList<Object>();
	private boolean closed = false;

	public synchronized void add(Object o) {
		if (closed)
			throw new IllegalStateException("list closed");
		data.addFirst(o);
		notifyAll();
	}

	public synchronized void close() {
		closed = true;
		notifyAll();
	}
}
