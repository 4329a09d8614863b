// Stand-in for the ezReport engine's com.jiuqi.ezReport.data.DataSourceRegister (not served): the
// data sources a report's data sets name, by name.
package com.jiuqi.ezReport.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.DriverManagerDataSource;

public class DataSourceRegister {
	private static final Map<String, DataSource> sources = new ConcurrentHashMap<String, DataSource>();

	/** The last flag is not needed by this stand-in. */
	public static void registerDataSource(String name, DataSource dataSource, boolean flag) {
		sources.put(name, dataSource);
	}

	public static void registerDataSource(String name, String url, String user, String password, boolean flag) {
		sources.put(name, new DriverManagerDataSource(url, user, password));
	}
}
