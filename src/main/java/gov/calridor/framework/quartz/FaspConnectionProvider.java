/*
 * Adapts a DataSource to Quartz's ConnectionProvider so Quartz borrows connections from the
 * application's pool. The source comes from the constructor or setter, and shutdown leaves the
 * pool open.
 */
package gov.calridor.framework.quartz;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.quartz.utils.ConnectionProvider;

/**
 * quartz连接
 */
public class FaspConnectionProvider implements ConnectionProvider {
	/**
	 * 数据源
	 */
	private DataSource datasource = null;

	public FaspConnectionProvider(DataSource ds) {
		this.datasource = ds;
	}

	public Connection getConnection() throws SQLException {
		// A missing data source fails only here, when a connection is first requested, not at
		// construction.
		if (datasource == null) {
			throw new SQLException("数据源读取出错");
		}
		return datasource.getConnection();
	}

	public void shutdown() throws SQLException {
		// 在此不需要close
	}

	/**
	 * DataSource 属性的 getter方法
	 * @return DataSource 数据源
	 */
	public DataSource getDatasource() {
		return datasource;
	}

	/**
	 * DataSource 属性的 setter方法
	 * @param datasource DataSource 数据源
	 */
	public void setDatasource(DataSource datasource) {
		this.datasource = datasource;
	}
}
