// Stand-in for the ezReport engine's com.jiuqi.ezReport.util.ReportOptions (not served): print
// options handed to a report.
package com.jiuqi.ezReport.util;

import com.jiuqi.ezReport.report.Report;

import java.util.HashMap;
import java.util.Map;

public class ReportOptions {
	private int printMode;
	private final Map<String, ReportCellMap> cellMaps = new HashMap<String, ReportCellMap>();

	public void setPrintMode(int printMode) {
		this.printMode = printMode;
	}

	/** The layout options of the named cell area, made on first use. */
	public ReportCellMap setCellMap(String name) {
		ReportCellMap map = cellMaps.get(name);
		if (map == null) {
			map = new ReportCellMap();
			cellMaps.put(name, map);
		}
		return map;
	}

	public void applyTo(Report report) {
		report.setOptions(this);
	}
}
