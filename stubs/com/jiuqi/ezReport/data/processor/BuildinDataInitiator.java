// Stand-in for the ezReport engine's com.jiuqi.ezReport.data.processor.BuildinDataInitiator (not
// served): code that fills a data set itself instead of a query.
package com.jiuqi.ezReport.data.processor;

import com.jiuqi.ezReport.data.DataException;
import com.jiuqi.sql.OutputDataSet;

public interface BuildinDataInitiator {
	void fillDataset(OutputDataSet dataSet, DataInitEvent event) throws DataException;
}
