/*
 * Error codes and messages for the security module, kept as constant pairs: each C-prefixed code
 * shares its digits with the M-prefixed message beside it. Code that raises this exception passes
 * the code as errorCode and the matching message. The messages are in Chinese and cover cases such
 * as an unknown user, servlet or HTTP IO failures, login required or expired, and a browser
 * mismatch.
 */
package gov.calridor.fasp2.sec.appexception;

import com.zenmelin.framework.exception.AppException;

public class SecAppException extends AppException {

	/**
	 * Passes the code and message straight to the framework AppException constructor.
	 */
	public SecAppException(String errorCode,String message){
		super(errorCode,message);		
	}    
    
    //无此用户！
	public static final String C11010000="11010000";
	public static final String M11010000="无此用户!";
	
	//servlet异常
	public static final String C11016000="11016000";	
    public static final String M11016000="servlet 异常!";
    
    //http IO异常
	public static final String C11016001="11016001";
    public static final String M11016001="http IO异常!";
	
	//请先登录
	public static final String C11016002="11016002";	
    public static final String M11016002="请先登录!";
	
	
	//查询域异常
	public static final String C11016003="11016003";	
    public static final String M11016003="查询域异常!";
	
    
    //用户登录信息已经失效
    public static final String C11016004 ="11016004";
    public static final String M11016004 ="用户登录信息已经失效,请重新登录!";
    
    //产品信息不存在或者没有权限！
    public static final String C11016005="11016005";
    public static final String M11016005="产品信息不存在或者没有权限!";
    
    //用户登录浏览器与当前浏览器不一致，请重新登录！
    public static final String C11016006="11016006";
    public static final String M11016006="用户登录浏览器与当前浏览器不一致，请重新登录!";
}
