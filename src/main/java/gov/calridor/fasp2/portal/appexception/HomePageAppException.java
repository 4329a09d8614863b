/*
 * Defines the home-page exception type with code and message pairs for the password change: wrong
 * original password, new and confirmation passwords that differ, and a success message, each coded
 * as PORTAL_HOMEPAGE_ plus four digits.
 */
package gov.calridor.fasp2.portal.appexception;

import com.zenmelin.framework.exception.AppException;

public class HomePageAppException extends AppException {

	public HomePageAppException(String errorCode, String displayMessage) {
		super(errorCode, displayMessage);
	}
	
	public HomePageAppException(String displayMessage) {
		super(displayMessage);
	}
	
	private final static String _PRE = "PORTAL_HOMEPAGE_";
	
	public final static String C0001 = _PRE + "0001";
	public final static String M0001 = "原始密码错误";

	public final static String C0002 = _PRE + "0002";
	public final static String M0002 = "新密码和确认密码不一致";
	
	public final static String C0003 = _PRE + "0003";
	public final static String M0003 = "密码更改成功";
	
	
}
