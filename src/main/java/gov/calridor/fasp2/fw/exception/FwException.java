/*
 * Application exception carrying a code and a message, with one predefined code and message pair
 * for a remote service that has not started.
 */
package gov.calridor.fasp2.fw.exception;

import com.zenmelin.framework.exception.AppException;

public class FwException extends AppException{
	


	private static final long serialVersionUID = 1L;
	
	
	public static final String C10060000 = "10060000";
	public static final String M10060000="远程服务没有启动";
	
	public FwException(String code, String message) {
		super(code, message);
	}
}
