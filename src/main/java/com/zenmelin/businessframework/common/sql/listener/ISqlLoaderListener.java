package com.zenmelin.businessframework.common.sql.listener;

/**
 * Decides which SQL files the loader reads.
 */
public interface ISqlLoaderListener {

	/**
	 * True when the SQL file of that name is to be read.
	 */
	boolean isReadPath(String path);
}
