/*
 * A CommonJdbcDaoSupport built on LogDataSource's shared data source rather than one passed in.
 */
package com.zenmelin.framework.daosupport;

import com.zenmelin.framework.datasource.LogDataSource;

/**
 * 使用日志数据源的JDBCDAO
 * @see CommonJdbcDaoSupport
 *
 */
public class LogJdbcDaoSupport extends CommonJdbcDaoSupport {

	public LogJdbcDaoSupport() {
		super(LogDataSource.instanceDataSource());
	}

}
