/*
 * Reads connection facts from the root context's data source, querying the driver's metadata on
 * each call; LoadAppidFactory picks its partition builder from the "url" entry.
 */
package com.zenmelin.framework.springexp.db;

import com.zenmelin.framework.springexp.IfmisInitClasspathXmlApplicationContext;

import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.springframework.jdbc.support.JdbcUtils;
import org.springframework.jdbc.support.MetaDataAccessException;

/**
 * Connection facts of the system data source: "url", "userName" and, for a pool configured
 * here, "password".
 */
public class DBDetector {

	public static Map<String, String> getJNDIInfo() {
		DataSource ds = IfmisInitClasspathXmlApplicationContext.getThis().getDataSource();
		Map<String, String> map = new HashMap<String, String>();
		try {
			// extractDatabaseMetaData borrows a connection, calls the named DatabaseMetaData
			// getter and releases it; any failure there surfaces as the IllegalStateException
			// below.
			map.put("url", (String) JdbcUtils.extractDatabaseMetaData(ds, "getURL"));
			map.put("userName", (String) JdbcUtils.extractDatabaseMetaData(ds, "getUserName"));
		} catch (MetaDataAccessException e) {
			throw new IllegalStateException(e);
		}
		// Only a commons-dbcp pool exposes its password; for any other data source the key is
		// absent, so get("password") gives null.
		if (ds instanceof BasicDataSource)
			map.put("password", ((BasicDataSource) ds).getPassword());
		return map;
	}
}
