// Stand-in for the ezReport engine's com.jiuqi.ezReport.util.ReportCellMap (not served): layout
// options of one cell area (row height, least number of floating rows).
package com.jiuqi.ezReport.util;

public class ReportCellMap {
	private int height;
	private int minFloatRows;

	public void setHeight(int height) {
		this.height = height;
	}

	public void setMinFloatRows(int minFloatRows) {
		this.minFloatRows = minFloatRows;
	}
}
