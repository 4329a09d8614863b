/*
 * Pairs a table structure with a mutable row list that addObject appends to.
 */
package com.zenmelin.businessframework.common.tablesync.bo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows (WritableObject) to write into one table, with the table's structure.
 */
public class WritableSet {
	private WritableTable table;
	private List objectList;

	public WritableSet(WritableTable table, List objectList) {
		this.table = table;
		// A null list becomes an empty ArrayList so addObject works. A list that is given is kept
		// and shared with the caller, not copied.
		this.objectList = objectList == null ? new ArrayList() : objectList;
	}

	public WritableTable getTable() {
		return table;
	}

	public void addObject(WritableObject object) {
		objectList.add(object);
	}

	public List getObjectList() {
		return objectList;
	}
}
