/*
 * An AppException subclass for web service errors. It pairs a code constant Cn with a message
 * constant Mn for a general failure, empty username or password, unknown user, wrong password and
 * an empty call argument, and passes both to AppException unchanged.
 */
package gov.calridor.fasp2.fsb.exception;

import com.zenmelin.framework.exception.AppException;

public class WsAppException extends AppException {
	
	public static final String C10000000 = "10000000";
	public static final String M10000000 = "webservice服务异常";
	
	public static final String C10000001 = "10000001";
	public static final String M10000001 = "用户名为空";
	
	public static final String C10000002 = "10000002";
	public static final String M10000002 = "密码为空";
	
	public static final String C10000003 = "10000003";
	public static final String M10000003 = "用户不存在";
	
	public static final String C10000004 = "10000004";
	public static final String M10000004 = "密码错误";
	
	public static final String C10000005 = "10000005";
	public static final String M10000005 = "调用传入的参数的值为空";

	/**
	 * Code and message are separate arguments, so keep Cn and Mn paired by hand.
	 */
	public WsAppException(String code, String message) {
		super(code, message);
	}

}
