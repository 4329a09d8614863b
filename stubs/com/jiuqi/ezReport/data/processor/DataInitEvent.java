// Stand-in for the ezReport engine's com.jiuqi.ezReport.data.processor.DataInitEvent (not served):
// what a data set's filling code is handed.
package com.jiuqi.ezReport.data.processor;

import com.jiuqi.ezReport.report.DataSetDef;
import com.jiuqi.ezReport.report.Report;

import javax.sql.DataSource;

public class DataInitEvent {
	private final Report report;
	private final DataSource dataSource;
	private final DataSetDef datasetDef;
	private final String classParameter;

	public DataInitEvent(Report report, DataSource dataSource, DataSetDef datasetDef, String classParameter) {
		this.report = report;
		this.dataSource = dataSource;
		this.datasetDef = datasetDef;
		this.classParameter = classParameter;
	}

	public Report getReport() {
		return report;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	public DataSetDef getDatasetDef() {
		return datasetDef;
	}

	/** The text configured beside the filling class, e.g. the ';'-separated parameter names of a procedure call. */
	public String getClassParameter() {
		return classParameter;
	}
}
