package com.zenmelin.framework.datasource;

import com.zenmelin.framework.util.ServiceFactory;

import javax.sql.DataSource;

/**
 * The system's default data source: the Spring bean "fasp2datasource".
 */
public class SystemDataSourceManager {

	public static DataSource getDataSource() {
		return (DataSource) ServiceFactory.getBean(DataSouceNames.DATASOURCE);
	}
}
