/*
 * Serializable bean holding one partition's name, bound text, position and tablespace, all filled
 * by setters.
 */
package com.zenmelin.businessframework.common.tablesync.bo;

import java.io.Serializable;

/**
 * One partition of a table (a row of USER_TAB_PARTITIONS).
 */
public class PartitionDetail implements Serializable {
	private static final long serialVersionUID = 1L;

	private String partitionName;
	/**
	 * Kept as a String, so the bound is neither checked nor converted here.
	 */
	private String highValue;
	/**
	 * Has a setter but no getter, so the value can be set but not read back through this class.
	 */
	private int partitionPosition;
	private String tablespaceName;

	public String getPartitionName() {
		return partitionName;
	}

	public void setPartitionName(String partitionName) {
		this.partitionName = partitionName;
	}

	public String getHighValue() {
		return highValue;
	}

	public void setHighValue(String highValue) {
		this.highValue = highValue;
	}

	public void setPartitionPosition(int partitionPosition) {
		this.partitionPosition = partitionPosition;
	}

	public String getTablespaceName() {
		return tablespaceName;
	}

	public void setTablespaceName(String tablespaceName) {
		this.tablespaceName = tablespaceName;
	}
}
