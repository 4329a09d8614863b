/*
 * Error codes and messages for the authority service's user, role, password and login checks, each
 * an eight-digit string code beside a message constant. A caller raises one by passing a code and
 * a message to the constructor, which hands both to AppException unchanged.
 */
package gov.calridor.fasp2.ca.appexception;

import com.zenmelin.framework.exception.AppException;

/**
 * 权限服务异常类
 * 
 *
 */
public class CaAppException extends AppException{

	/***************无此用户*/
	public static final String C11010000="11010000";
	/**
	 * Codes 11010000 to 11010004 report account lookup and state problems: missing, invalid,
	 * suspended, wrong password, already existing.
	 */
	public static final String M11010000="无此用户!";
	
	/***************用户已无效*/
	public static final String C11010001="11010001";
	public static final String M11010001="用户已无效!";
	
	/**************用户暂停使用**/
	public static final String C11010002="11010002";
	public static final String M11010002="用户被暂停使用!";
	
	/*************密码错误**/
	public static final String C11010003="11010003";
	public static final String M11010003="密码错误!";
	/**********************用户已经存在*/
	public static final String C11010004="11010004";
	public static final String M11010004="用户已存在!";
	
	/**********************验证码错误*/
	public static final String C11010005="11010005";
	public static final String M11010005="验证码错误";

	/**********************非本级创建角色不可删除*/
	public static final String C11010006="11010006";
	/**
	 * Codes 11010006 to 11010008 cover role operations: deleting a role created at another level,
	 * duplicate names and missing roles.
	 */
	public static final String M11010006="非本级创建角色不可删除";

	/**********************重名角色*/
	public static final String C11010007="11010007";
	public static final String M11010007="有重名角色!";
	
	/**********************无此角色*/
	public static final String C11010008="11010008";
	public static final String M11010008="无此角色!";
	/**********************网络传输数据错误*/
	public static final String C11010009="11010009";
	/**
	 * Codes 11010009 to 11010013 reject bad input: data damaged in transfer, or wrong general,
	 * code, year or finance parameters.
	 */
	public static final String M11010009="网络传输数据错误!";
	/**********************参数错误*/
	public static final String C11010010="11010010";
	public static final String M11010010="参数错误!";
	/**********************code参数错误*/
	public static final String C11010011="11010011";
	public static final String M11010011="code参数错误!";
	
	/**********************年度参数错误*/
	public static final String C11010012="11010012";
	public static final String M11010012="年度参数错误!";
	/**********************财政参数错误*/
	public static final String C11010013="11010013";
	public static final String M11010013="财政参数错误!";
	
	/**********************用户添加失败*/
	public static final String C11010014="11010014";
	public static final String M11010014="用户新增失败!";
	
	/**********************密码格式不符*/
	public static final String C11010015="11010015";
	/**
	 * Codes 11010015 to 11010018 report password rule failures on format, length, illegal
	 * characters and expiry; 11010019 blocks login when no default fiscal year is set.
	 */
	public static final String M11010016="密码格式和系统配置不符!";

	/**********************密码长度不符*/
	public static final String C11010016="11010016";
	public static final String M11010017="密码长度与系统配置不符!";

	/**********************密码含非法字符*/
	public static final String C11010017="11010017";
	public static final String M11010018="密码中存在非法字符!";

	/**********************密码过期提示*/
	public static final String C11010018="11010018";
	public static final String M11010019="密码已过期!";

	/**********************未设置默认财年*/
	public static final String C11010019="11010019";
	public static final String M11010020="未设置默认财年，不允许登录!";
	public static final String C11010020="11010020";

	
	/**
	 * For example, new CaAppException(C11010000, M11010000) reports a missing user.
	 */
	public CaAppException(String code, String message) {
		super(code, message);
	}


}
