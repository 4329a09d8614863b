package dbproc;

import java.sql.Connection;
import java.sql.Types;

import org.h2.api.AggregateFunction;

/**
 * Stands in for the Oracle aggregate WM_CONCAT, which H2 (Oracle mode) lacks; declared as an H2
 * aggregate in db/start.sql. Joins the group's values (nulls left out) with commas; null for no values.
 */
public class WmConcat implements AggregateFunction {

	private StringBuilder values;
	private final String separator;

	public WmConcat() {
		this(",");
	}

	protected WmConcat(String separator) {
		this.separator = separator;
	}

	public void init(Connection conn) {
	}

	public int getType(int[] inputTypes) {
		return Types.VARCHAR;
	}

	public void add(Object value) {
		if (value != null)
			(values == null ? values = new StringBuilder() : values.append(separator)).append(value);
	}

	public Object getResult() {
		return values == null ? null : values.toString();
	}
}
