// Stand-in for the ezReport engine's com.jiuqi.sql.DBException (not served): a data set operation out of order.
package com.jiuqi.sql;

public class DBException extends Exception {
	public DBException(String message) {
		super(message);
	}
}
