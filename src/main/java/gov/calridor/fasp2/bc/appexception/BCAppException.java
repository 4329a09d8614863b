/*
 * Application exception that passes an error code and message to its AppException base.
 */
package gov.calridor.fasp2.bc.appexception;

import com.zenmelin.framework.exception.AppException;

public class BCAppException extends AppException {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * C11005000 and M11005000 form a matching code and message pair for the constructor.
	 */
	public static final String C11005000 = "11005000";//余额控制超出支出
	
	public static final String M11005000 = "余额控制超出支出";
	
	public BCAppException(String errorcode, String msg) {
		super(errorcode, msg);
	}

}
