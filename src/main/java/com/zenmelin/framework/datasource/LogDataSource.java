/*
 * A DataSource that forwards connection, writer and timeout calls to one data source held in a
 * static field shared by all instances. Constructing an instance, or calling instanceDataSource,
 * fills that field on first use. It looks up the bean named by DataSouceNames.LOGDATASOURCE and,
 * when the lookup throws or yields null, falls back to SystemDataSourceManager's data source.
 * Later constructions leave the field as it is.
 */
package com.zenmelin.framework.datasource;

import com.zenmelin.framework.util.ServiceFactory;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

public class LogDataSource implements DataSource{
	private static Logger logger = Logger.getLogger(LogDataSource.class);
	
	static DataSource logdatasource = null;
	public static DataSource instanceDataSource() {
		if(logdatasource == null)
			new LogDataSource();
		// Returns the static field, which the constructor call just above has set; the new
		// instance itself is thrown away.
		return logdatasource;
	}
	public LogDataSource() {
		if(logdatasource == null){
			try{
				logdatasource = (DataSource)ServiceFactory.getBean(DataSouceNames.LOGDATASOURCE);
			}catch(Exception e){
				logger.warn("无法获取日志数据源logdataSource，使用系统默认数据源");
			}
			if(logdatasource == null){
				logdatasource = SystemDataSourceManager.getDataSource();
			}
		}
		
	}
	public Connection getConnection() throws SQLException {
		return logdatasource.getConnection();
	}
	public Connection getConnection(String username, String password)
			throws SQLException {
		return logdatasource.getConnection(username, password);
	}
	public PrintWriter getLogWriter() throws SQLException {
		return logdatasource.getLogWriter();
	}
	public int getLoginTimeout() throws SQLException {
		return logdatasource.getLoginTimeout();
	}
	public void setLogWriter(PrintWriter out) throws SQLException {
		logdatasource.setLogWriter(out);
	}
	public void setLoginTimeout(int seconds) throws SQLException {
		logdatasource.setLoginTimeout(seconds);
	}
	public boolean isWrapperFor(Class iface) throws SQLException {
		return false;
	}
	
	public Object unwrap(Class iface) throws SQLException {
		return null;
	}
	public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException {
		throw new java.sql.SQLFeatureNotSupportedException();
	}
	
}
