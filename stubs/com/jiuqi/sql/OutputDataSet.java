// Stand-in for the ezReport engine's com.jiuqi.sql.OutputDataSet (not served): rows written by
// code: open, then per row append, set the fields, post; then close.
package com.jiuqi.sql;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OutputDataSet {
	private final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
	private boolean open;
	private Map<String, Object> row;

	public void open() {
		open = true;
	}

	public void append() throws DBException {
		if (!open)
			throw new DBException("data set is not open");
		row = new HashMap<String, Object>();
	}

	public void setString(String field, String value) throws DBException {
		set(field, value);
	}

	public void setInt(String field, int value) throws DBException {
		set(field, value);
	}

	public void setDouble(String field, double value) throws DBException {
		set(field, value);
	}

	public void post() throws DBException {
		if (row == null)
			throw new DBException("post without append");
		rows.add(row);
		row = null;
	}

	public void close() {
		open = false;
	}

	private void set(String field, Object value) throws DBException {
		if (row == null)
			throw new DBException("field " + field + " set without append");
		row.put(field.toUpperCase(), value);
	}
}
