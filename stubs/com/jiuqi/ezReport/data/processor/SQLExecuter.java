// Stand-in for the ezReport engine's com.jiuqi.ezReport.data.processor.SQLExecuter (not served):
// code that runs a data set's query itself (e.g. a stored procedure returning a cursor).
package com.jiuqi.ezReport.data.processor;

import com.jiuqi.ezReport.data.DataException;

import java.sql.ResultSet;
import java.sql.Statement;

public interface SQLExecuter {
	/** The rows of the query and the statement to close after reading them. */
	class SQLRunResult {
		public Statement stmt;
		public ResultSet dataset;
	}

	SQLRunResult runSQL(String sql, DataInitEvent event) throws DataException;
}
