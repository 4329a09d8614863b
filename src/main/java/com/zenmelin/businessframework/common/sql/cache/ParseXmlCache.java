package com.zenmelin.businessframework.common.sql.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SQL statements read from the sql/*.xml files, by appid and id.
 */
public class ParseXmlCache {

	private static final Map<String, Map<String, String>> SQLS = new ConcurrentHashMap<String, Map<String, String>>();

	/**
	 * The statement, or null when that appid has no statement of that id.
	 */
	public static String getSql(String appid, String id) {
		Map<String, String> m = SQLS.get(appid);
		return m == null ? null : m.get(id);
	}

	/**
	 * A later file with the same appid and id replaces the statement.
	 */
	public static void putSql(String appid, String id, String sql) {
		Map<String, String> m = SQLS.get(appid);
		if (m == null) {
			m = new ConcurrentHashMap<String, String>();
			SQLS.put(appid, m);
		}
		m.put(id, sql);
	}
}
