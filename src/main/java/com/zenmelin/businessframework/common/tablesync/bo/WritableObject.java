package com.zenmelin.businessframework.common.tablesync.bo;

import java.util.Map;

/**
 * One row to write into a table: column name to value.
 */
public class WritableObject {
	private Map values;

	private WritableObject(Map values) {
		this.values = values;
	}

	/**
	 * @param tableName the table the row is for (the set it goes into names the table)
	 */
	public static WritableObject newWritableObject(String tableName, Map values) {
		return new WritableObject(values);
	}

	public Map getValues() {
		return values;
	}
}
