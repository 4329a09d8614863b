/*
 * Keeps a plain list of any objects: getFirstData takes the head and getLastData the tail, each
 * moving the item into usingData until removeData drops it. addData wakes one thread waiting on
 * the pool's monitor.
 */
package com.zenmelin.framework.threadpool.pool;

import java.util.ArrayList;
import java.util.List;

/**
 * 线程池数据
 * 多线程安全
 */
public class MutilThreadsPool implements IPool {

	private List data = new ArrayList();

	private List usingData = new ArrayList();

	/**
	 *不允许通过new构造池，通过工厂创建
	 */
	protected MutilThreadsPool() {

	}

	/**
	 * 添加数据
	 * 
	 * @param obj
	 */
	public synchronized void addData(Object obj) {
		data.add(obj);
		notify();
	}

	public int dataNum() {
		return data.size();
	}

	public synchronized Object getFirstData() {
		Object obj = null;
		if (dataNum() > 0) {
			obj = data.get(0);
		}
		data.remove(obj);
		usingData.add(obj);
		return obj;
	}

	public synchronized Object getLastData() {
		Object obj = null;
		if (dataNum() > 0) {
			obj = data.get(data.size() - 1);
		}
		data.remove(obj);
		usingData.add(obj);
		return obj;
	}

	public synchronized boolean isPoolEmpty() {
		// Only queued items count; items handed out but not yet removed do not.
		if (data.size() < 1) {
			return true;
		}
		return false;
	}

	public synchronized void removeData(Object file) {
		usingData.remove(file);
	}
}
