// Stand-in for the ezReport engine's com.jiuqi.ezReport.report.DataSetDef (not served): the
// definition of one data set of a report: its data source, its query, the rows filled in by code.
package com.jiuqi.ezReport.report;

import com.jiuqi.sql.OutputDataSet;

public class DataSetDef {
	private final String name;
	private String dataSourceName;
	private String querySQL;
	private OutputDataSet output;

	public DataSetDef(String name, String dataSourceName, String querySQL) {
		this.name = name;
		this.dataSourceName = dataSourceName;
		this.querySQL = querySQL;
	}

	public String getName() {
		return name;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public void setDataSourceName(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}

	public String getQuerySQL() {
		return querySQL;
	}

	/** A new, empty set of rows that takes the place of the query's result. */
	public OutputDataSet createOutputDataSet() {
		output = new OutputDataSet();
		return output;
	}
}
