/*
 * Static shortcuts for getting a CommonJdbcDaoSupport: one for the default source, and one chosen
 * by the fixed name in LOG_DAO_DATASOURCE.
 */
package com.zenmelin.framework.daosupport;

/**
 * 数据库连接
 * 
 *
 */
public class DaoSupport {
	/**
	 * 日志数据库
	 */
	private static final String LOG_DAO_DATASOURCE="logdatasource";
	
	/**
	 * 取DaoSupport，方法等同CommonJdbcDaoSupport.instanceDao();
	 * @return 数据库连接
	 */
	public static CommonJdbcDaoSupport getDao(){
		return CommonJdbcDaoSupport.instanceDao();
	}
	
	/**
	 * 获取日志数据库
	 * @return 日志数据库连接
	 */
	public static CommonJdbcDaoSupport getLogDao(){
		return CommonJdbcDaoSupport.instanceDao(LOG_DAO_DATASOURCE);
	}
}
