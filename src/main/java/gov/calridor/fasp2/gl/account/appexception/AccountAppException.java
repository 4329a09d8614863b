/*
 * Defines the account module's exception type along with its error codes and messages, which pair
 * by numeric suffix, e.g. CGL0002 with MGL0002 for a duplicate account code.
 */
package gov.calridor.fasp2.gl.account.appexception;

import com.zenmelin.framework.exception.AppException;

/**
 * 科目模块异常处理类
 */
public class AccountAppException extends AppException{

	private static final long serialVersionUID = 6809931157114817307L;
	
	/**
	 * Each code pairs with a user-facing message, and the message texts are in Chinese.
	 */
	public static final String CGL0001 = "CGL-0001";
	public static final String MGL0001 = "科目编码不符合账套编码格式！";

	public static final String CGL0002 = "CGL-0002";
	public static final String MGL0002 = "科目编码重复！";
	
	public static final String CGL0003 = "CGL-0003";
	public static final String MGL0003 = "科目已被引用,不能进行修改操作！";

	public static final String CGL0004 = "CGL-0004";
	public static final String MGL0004 = "科目名称重复！";
	
	public static final String CGL0005 = "CGL-0005";
	public static final String MGL0005 = "接收数据不允许修改！";
	
	public static final String CGL0006 = "CGL-0006";
	public static final String MGL0006 = "接收数据不允许删除！";
	
	public static final String CGL0007 = "CGL-0007";
	public static final String MGL0007 = "查询条件不能为空！";
	
	public static final String CGL0008 = "CGL-0008";
	public static final String MGL0008 = "科目已被引用，不允许删除或修改！";
	
	public static final String CGL0009 = "CGL-0009";
	
	public static final String MGL0010 = "科目已启用核算要素，不允许删除或修改！";

	/**
	 * Passes a code and a message to the AppException base, such as CGL0004 with MGL0004 for a
	 * duplicate account name.
	 */
	public AccountAppException(String code, String message) {
		super(code, message);
	}
}
