/*
 * Holds the flag set by the start-up check of database grants.
 */
package com.zenmelin.framework.start;

/**
 * 启动信息，记录系统启动的信息
 *
 */
public class StartInfo {
	public static boolean DB_USER_GRANT=true;
}
