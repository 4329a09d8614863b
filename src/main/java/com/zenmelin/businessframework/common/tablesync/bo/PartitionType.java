package com.zenmelin.businessframework.common.tablesync.bo;

/**
 * Oracle partitioning of a synced table; getType() is the keyword used in "partition by".
 */
public enum PartitionType {
	RANGE("RANGE"), LIST("LIST"), UNSUPPORT(null);

	private final String type;

	private PartitionType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
