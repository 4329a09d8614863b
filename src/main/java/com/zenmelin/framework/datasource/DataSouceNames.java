package com.zenmelin.framework.datasource;

/**
 * 多数据源信息
 */

public class DataSouceNames {
	
	//默认数据源对应的名字
	public static final String DATASOURCE = "fasp2datasource";
	
	//日志库数据源对应的名字
	public static final String LOGDATASOURCE = "fasp2logDataSource";
}
