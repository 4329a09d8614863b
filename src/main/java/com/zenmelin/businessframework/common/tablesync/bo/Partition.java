/*
 * Bean describing a table's partitioning, filled by setters and addPartition. The partition list
 * starts empty and keeps the order of the add calls.
 */
package com.zenmelin.businessframework.common.tablesync.bo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * How a table is partitioned: type, key column and its partitions in position order.
 */
public class Partition implements Serializable {
	private static final long serialVersionUID = 1L;

	private String tableName;
	private String columnName;
	private PartitionType partitionType;
	/**
	 * Never null: it is initialised here and only appended to. getPartitions returns this live
	 * list, so changes a caller makes to it show in this object.
	 */
	private List<PartitionDetail> partitions = new ArrayList<PartitionDetail>();

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public PartitionType getPartitionType() {
		return partitionType;
	}

	public void setPartitionType(PartitionType partitionType) {
		this.partitionType = partitionType;
	}

	public void addPartition(PartitionDetail detail) {
		partitions.add(detail);
	}

	public List<PartitionDetail> getPartitions() {
		return partitions;
	}
}
