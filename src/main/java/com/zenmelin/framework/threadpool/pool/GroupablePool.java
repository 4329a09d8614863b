/*
 * Queues IGroupableObject items and hands them out so that no two items with the same non-null
 * dataguid are out at once, while items without a dataguid are always eligible. addData queues an
 * item and wakes one waiter, getFirstData moves an eligible item into usingData and marks its
 * group busy, and removeData releases both. All three lock the pool itself, which is the monitor
 * workers wait on.
 */
package com.zenmelin.framework.threadpool.pool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 线程池数据
 */
public class GroupablePool implements IPool {

	private List<IGroupableObject> data = new LinkedList<IGroupableObject>();

	private List usingData = new ArrayList();
	private List usingGroup = new ArrayList();

	/**
	 *不允许通过new构造池，通过工厂创建
	 */
	protected GroupablePool() {

	}

	/**
	 * 添加数据
	 * 
	 * @param obj
	 */
	public synchronized void addData(Object obj) {
		// Objects of any other type are dropped without notice.
		if (!(obj instanceof IGroupableObject)) {
			return;
		}
		IGroupableObject grp = (IGroupableObject) obj;
		data.add(grp);
		notify();
	}

	public int dataNum() {
		return data.size();
	}

	public synchronized Object getFirstData() {

		IGroupableObject obj = null;

		// 选取队列中最后一个可分发的数据：没有分组的数据，或其分组当前没有被占用的数据

		for (IGroupableObject tmp : data) {
			// Later matches overwrite earlier ones: with queue [A(g1), B(none), C(g1)] and g1 busy
			// only B qualifies, while with g1 free C is returned.
			if (tmp.getDataguid() != null) {
				if (!usingGroup.contains(tmp.getDataguid())) {
					obj = tmp;
				}
			} else {
				obj = tmp;
			}
		}

		if (obj != null) {
			data.remove(obj);
			usingData.add(obj);
			if (obj.getDataguid() != null) {
				usingGroup.add(obj.getDataguid());
			}
		}
		return obj;
	}

	public synchronized Object getLastData() {
		return null;
	}

	public synchronized boolean isPoolEmpty() {
		boolean isEmpty=true;
		for (IGroupableObject obj : data) {
			if (obj.getDataguid() != null) {
				if (!usingGroup.contains(obj.getDataguid())) {
					isEmpty=false;
				}
			} else {
				// One ungrouped item is enough; items whose group is busy do not count.
				return false;
			}
		}
		return isEmpty;
	}

	public synchronized void removeData(Object file) {
		if (!(file instanceof IGroupableObject)) {
			return;
		}
		IGroupableObject obj = (IGroupableObject) file;
		usingData.remove(obj);
		if (obj.getDataguid() != null) {
			usingGroup.remove(obj.getDataguid());
		}
	}
}
