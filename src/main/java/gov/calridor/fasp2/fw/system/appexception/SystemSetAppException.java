/*
 * Application exception that carries a code and a message; C1001110 and M1001110 pair a code with
 * its message for an empty domain APPID.
 */
package gov.calridor.fasp2.fw.system.appexception;

import com.zenmelin.framework.exception.AppException;

public class SystemSetAppException extends AppException {

	private static final long serialVersionUID = 3869909458985084433L;

	
	public static final String C1001110="1001110";
	

	public static final String M1001110="域APPID为NULL或空字符串";

	public SystemSetAppException(String code, String msg) {
		super(code, msg);
	}
}
