// Stand-in for the ezReport engine's com.jiuqi.ezReport.data.DataException (not served): a data
// set could not be filled.
package com.jiuqi.ezReport.data;

public class DataException extends Exception {
	public DataException(String message) {
		super(message);
	}

	public DataException(String message, Throwable cause) {
		super(message, cause);
	}

	public DataException(Throwable cause) {
		super(cause);
	}
}
