package com.zenmelin.businessframework.common.tablesync.bo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Structure of a synced table: its columns in order, the names of its key columns and its
 * partitioning (null when not partitioned). Column names are matched ignoring case.
 */
public class WritableTable implements Serializable {
	private static final long serialVersionUID = 1L;

	private String tableName;
	private List<WritableColumn> columnList = new ArrayList<WritableColumn>();
	private List<String> keyColumnName = new ArrayList<String>();
	private Partition partition;

	public WritableTable(String tableName) {
		this.tableName = tableName;
	}

	public String getTableName() {
		return tableName;
	}

	public List<WritableColumn> getColumnList() {
		return columnList;
	}

	public void addColumn(WritableColumn column) {
		columnList.add(column);
	}

	public WritableColumn getColumn(String columnName) {
		for (WritableColumn c : columnList) {
			if (c.getColumnName().equalsIgnoreCase(columnName))
				return c;
		}
		return null;
	}

	public boolean containsColunm(String columnName) {
		return getColumn(columnName) != null;
	}

	public void addKeyColumn(String columnName) {
		keyColumnName.add(columnName);
	}

	public List<String> getKeyColumnName() {
		return keyColumnName;
	}

	public List<String> getKeyColumn() {
		return keyColumnName;
	}

	public Partition getPartition() {
		return partition;
	}

	public void setPartition(Partition partition) {
		this.partition = partition;
	}
}
