package com.zenmelin.framework.util;

/**
 * GUID generator: 32 upper-case hex characters from a random UUID. Counts the GUIDs it hands out;
 * stop() pauses createGUID() until start().
 */
public class RandomGUID implements IRandomGUID {

	private long poolSize;

	private long count;

	private boolean stopped;

	public static String geneGuid() {
		return StringUtil.createUUID();
	}

	public synchronized String createGUID() {
		while (stopped) {
			try {
				wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new IllegalStateException(e);
			}
		}
		count++;
		return geneGuid();
	}

	public synchronized long getGUIDPoolSize() {
		return poolSize;
	}

	public synchronized void setGUIDPoolSize(long poolSize) {
		this.poolSize = poolSize;
	}

	public synchronized long getGUIDCount() {
		return count;
	}

	public synchronized void stop() {
		stopped = true;
	}

	public synchronized void start() {
		stopped = false;
		notifyAll();
	}
}
