// Stand-in for the ezReport engine's com.jiuqi.ezReport.report.DataSetDefList (not served): the
// data set definitions of a report.
package com.jiuqi.ezReport.report;

import java.util.ArrayList;
import java.util.List;

public class DataSetDefList {
	private final List<DataSetDef> list = new ArrayList<DataSetDef>();

	public int size() {
		return list.size();
	}

	public DataSetDef get(int index) {
		return list.get(index);
	}

	/** The definition of that name (case ignored), null when there is none. */
	public DataSetDef find(String name) {
		for (DataSetDef d : list)
			if (d.getName().equalsIgnoreCase(name))
				return d;
		return null;
	}
}
