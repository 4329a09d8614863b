package dbproc;

import java.sql.Connection;
import java.sql.Types;

import org.h2.api.AggregateFunction;

/**
 * Stands in for CONNSTRA, a user-defined Oracle aggregate not in the sources (GLCtrlDAO, GLRecordDAO);
 * declared as an H2 aggregate in db/start.sql. As its callers expect (each value already starts with ', '):
 * joins the group's values as they come (nulls left out) with no separator; null for no values.
 */
public class Connstra implements AggregateFunction {

	private StringBuilder values;

	public void init(Connection conn) {
	}

	public int getType(int[] inputTypes) {
		return Types.VARCHAR;
	}

	public void add(Object value) {
		if (value != null)
			(values == null ? values = new StringBuilder() : values).append(value);
	}

	public Object getResult() {
		return values == null ? null : values.toString();
	}
}
