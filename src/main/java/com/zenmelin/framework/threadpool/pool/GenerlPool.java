/*
 * Pool kept in two lists: added items wait in data, and getFirstData or getLastData move one into
 * usingData until removeData drops it from both.
 */
package com.zenmelin.framework.threadpool.pool;

import java.util.ArrayList;
import java.util.List;

/**
 * 线程池数据
 */
public class GenerlPool implements IPool {

	private List data = new ArrayList();

	private List usingData = new ArrayList();

	/**
	 *不允许通过new构造池，通过工厂创建
	 */
	protected GenerlPool() {

	}

	/**
	 * 添加数据
	 * 
	 * @param obj
	 */
	public synchronized void addData(Object obj) {
		data.add(obj);
		// Wakes one thread waiting on this pool's monitor, such as an idle WorkThread.
		notify();
	}

	public int dataNum() {
		return data.size();
	}

	public Object getFirstData() {
		Object obj = null;
		// When the pool is empty, obj stays null and null is returned.
		if (dataNum() > 0) {
			obj = data.get(0);
		}
		data.remove(obj);
		usingData.add(obj);
		return obj;
	}

	public Object getLastData() {
		Object obj = null;
		if (dataNum() > 0) {
			obj = data.get(data.size() - 1);
		}
		data.remove(obj);
		usingData.add(obj);
		return obj;
	}

	public boolean isPoolEmpty() {
		if (data.size() < 1) {
			return true;
		}
		return false;
	}

	public void removeData(Object file) {
		data.remove(file);
		usingData.remove(file);
	}
}
