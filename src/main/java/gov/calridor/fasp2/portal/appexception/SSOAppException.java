/*
 * Defines the single sign-on exception type and its catalogue. Codes 0001 to 0003 report a null
 * tokenid, vcode or appid, 0004 to 0006 report a failed check or user lookup, and 1000 reports a
 * deletion of more than 1000 records.
 */
package gov.calridor.fasp2.portal.appexception;

import com.zenmelin.framework.exception.AppException;

public class SSOAppException extends AppException {

	public SSOAppException(String errorCode, String displayMessage) {
		super(errorCode, displayMessage);
	}
	
	public SSOAppException(String displayMessage) {
		super(displayMessage);
	}
	
	private final static String _PRE = "PORTAL_SSO_";
	
	public final static String C0001 = _PRE + "0001";
	public final static String M0001 = "tokenid为null";
	
	public final static String C0002 = _PRE + "0002";
	public final static String M0002 = "vcode为null";
	
	public final static String C0003 = _PRE + "0003";
	public final static String M0003 = "appid为null";
	
	public final static String C0004 = _PRE + "0004";
	public final static String M0004 = "验证码校验不合法";
	
	public final static String C0005 = _PRE + "0005";
	public final static String M0005 = "验证校验错误错误";
	
	public final static String C0006 = _PRE + "0006";
	public final static String M0006 = "获取用户信息失败";
	
	/**
	 * This code leaves the four-digit sequence, and its number matches the record limit given in
	 * its message.
	 */
	public final static String C1000 = _PRE + "1000";
	public final static String M1000 = "删除超过1000条";


	
}
