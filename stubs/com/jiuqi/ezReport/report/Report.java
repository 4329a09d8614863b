// Stand-in for the ezReport engine's com.jiuqi.ezReport.report.Report (a report renderer; not
// served): a report model with its parameters and data set definitions. The model's own binary
// format is not read: the decoded bytes are kept, and parameters and data sets start empty.
package com.jiuqi.ezReport.report;

import com.jiuqi.ezReport.util.ReportOptions;

import java.util.Base64;

public class Report {
	private byte[] model = new byte[0];
	private final Parameters parameters = new Parameters();
	private final DataSetDefList dataSetDefs = new DataSetDefList();
	private ReportOptions options;

	/** Throws IllegalArgumentException when data is not Base64. */
	public void loadFromBase64Str(String data) {
		model = Base64.getMimeDecoder().decode(data);
	}

	public Parameters getParameters() {
		return parameters;
	}

	public DataSetDefList getDataSetDefs() {
		return dataSetDefs;
	}

	public void setOptions(ReportOptions options) {
		this.options = options;
	}

	public byte[] getModel() {
		return model;
	}
}
