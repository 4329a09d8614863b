/*
 * Application exception for the log component that carries a code and a message; one code and
 * message pair is predefined for a missing query condition.
 */
package gov.calridor.fasp2.fw.log.exceptions;

import com.zenmelin.framework.exception.AppException;

/**
 * 日志组件的异常类
 */
public class LogException extends AppException {
	
	public static final String C11010000 = "11010000";
	public static final String M11010000 = "查询条件不存在!";
	public LogException(String code, String message) {
		super(code, message);
		
	}

}
