package com.zenmelin.framework.util;

import java.util.LinkedList;

/**
 * A first-in first-out buffer one thread writes into; close() marks the end of the data. Waiting
 * readers are woken on each push and on close.
 */
public class DataBuffer {
	private final LinkedList<Object> data = new LinkedList<Object>();
	private boolean closed = false;

	public synchronized void push(Object o) {
		if (closed)
			throw new IllegalStateException("buffer closed");
		data.addLast(o);
		notifyAll();
	}

	public synchronized void close() {
		closed = true;
		notifyAll();
	}
}
