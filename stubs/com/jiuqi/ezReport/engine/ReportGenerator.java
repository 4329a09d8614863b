// Stand-in for the ezReport engine's com.jiuqi.ezReport.engine.ReportGenerator (not served). The
// engine runs only under a licence, and this stand-in accepts none: loadLicense refuses every
// licence and generateData refuses to run without one.
package com.jiuqi.ezReport.engine;

import com.jiuqi.ezReport.data.DataException;
import com.jiuqi.ezReport.report.Report;
import com.jiuqi.grid.GridData;

public class ReportGenerator {
	private static boolean licensed;

	public static void loadLicense(byte[] licence) throws DataException {
		throw new DataException("report engine licence refused");
	}

	public static GridData generateData(Report report) throws DataException {
		if (!licensed)
			throw new DataException("report engine has no licence");
		return new GridData(report.getModel());
	}
}
