/*
 * Spring throws advice that turns exceptions from advised calls into ErrorLog entries and hands
 * them to log4j. Spring picks the afterThrowing overload closest to the thrown type, so a
 * DataAccessException reaches its own handler and not the RuntimeException one. Each handler
 * prints the stack, then calls log with class and method name, a message looked up by code and a
 * stack text. The AppException handler returns normally, so Spring rethrows the original; the
 * other two throw a new AppException in its place.
 */
package gov.calridor.framework.log;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.exceptions.ExceptionFormatter;
import gov.calridor.framework.message.IMessageHandler;
import gov.calridor.framework.message.Message;
import gov.calridor.framework.util.DBUtil;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;
import org.springframework.aop.ThrowsAdvice;
import org.springframework.dao.DataAccessException;

/**
 * 进行错误的日志AOP拦截器
 * <p>说明：当异常是运行异常或数据访问异常时，封装成业务异常后向外抛出；而当异常已经是业务异常时，只记录日志
 */
public class LogErrorAdvice implements ThrowsAdvice {

	/**
	 * Events go to the logger named after LogHelper, and the message is the ErrorLog object
	 * itself, which is what the instanceof checks in the appenders expect.
	 */
	private Logger logger = org.apache.log4j.Logger.getLogger(LogHelper.class);

	/**
	 * 设置日志助手
	 */
	public void setLogHelper(LogHelper helper) {
	}

	/**
	 * 消息处理器
	 */
	private IMessageHandler messageHandler;

	public void setMessageHandler(IMessageHandler messageHandler) {
		this.messageHandler = messageHandler;
	}

	/**
	 * 调用时业务异常时的处理，这是当底层方法执行是发生了业务异常后的异常拦截处理
	 * @param m the method being targeted
	 * @param args the method arguments
	 * @param target the target object
	 * @param ae the exception thrown
	 */
	public void afterThrowing(Method m, Object[] args, Object target, AppException ae) throws AppException {
		printStackTrace(ae);
		log(getFunction(target, m), ae.getCode(), getMessage(ae), getSystemMessage(ae), ae.getErrortype());

	}

	/**
	 * 调用时运行异常时的处理
	 * @param m the method being targeted
	 * @param args the method arguments
	 * @param target the target object
	 * @param re the exception thrown
	 */
	public void afterThrowing(Method m, Object[] args, Object target, RuntimeException re) throws AppException {
		printStackTrace(re);
		// Runtime failures are reported under code "0" with the original message, and the original
		// exception's full stack is kept as the system message.
		AppException ae = new AppException("0", re.getMessage());
		log(getFunction(target, m), ae.getCode(), getMessage(ae), new ExceptionFormatter(re).getStackMessage(), "E");
		throw ae;
	}

	/**
	 * 调用时数据访问异常时的处理
	 * @param m the method being targeted
	 * @param args the method arguments
	 * @param target the target object
	 * @param dae the exception thrown
	 */
	public void afterThrowing(Method m, Object[] args, Object target, DataAccessException dae) throws AppException {
		printStackTrace(dae);
		// DBUtil maps the failure to an AppException whose code drives the message lookup.
		AppException ae =  DBUtil.convertException(dae);
		log(getFunction(target, m), ae.getCode(), getMessage(ae), getSystemMessage(ae),"E");
		throw ae;
	}

	public void log(String function, String code, String message, String systemMessage, String type) {
		long currentTime = System.currentTimeMillis();
		ErrorLog logMessage = new ErrorLog();
		logMessage.setUsername(getUser());
		logMessage.setFunctionname(function);
		logMessage.setCode(code);
		logMessage.setMessage(message);
		logMessage.setSystemmessage(systemMessage);
		logMessage.setDatetime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(currentTime)));

		// The code must be a decimal number, otherwise Long.parseLong throws NumberFormatException
		// before anything is logged.
		long lCode=Long.parseLong(code);
		// "I" logs at info and "W" at warn. Any other type with a non-zero code logs at fatal, and
		// everything else logs at error: code "12" with type "X" is fatal, while code "0" with
		// type "X" is error.
		if(type.equals("I")){
			logger.info(logMessage);
		}else if(type.equals("W")){
			logger.warn(logMessage);
		}else if(lCode!=0 && !type.equals("E"))
		{
			System.out.println("日志的代码取值错误，没有遵照规定的编码规则。");
			logger.fatal(logMessage);
		}
		else if(type.equals("E")){
			logger.error(logMessage);
		}
		else{
			logger.error(logMessage);
		}

	}

	private String getUser() {
		// The user id is turned into a string by concatenation.
		return SecureUtil.getCurrentUser().getUserid()+"";
	}

	private String getFunction(Object target, Method m) {
		StringBuffer sb = new StringBuffer();
		sb.append(target.getClass().getName());
		sb.append(".");
		sb.append(m.getName());
		return sb.toString();
	}

	private String getMessage(AppException ae) {
		// Codes that the message handler does not know fall back to a fixed text, not to null.
		Message message = this.messageHandler.getMessage(ae.getCode());
		if (message != null) {
			return message.getMessage();
		} else {
			return "未知异常: 未定义该异常";
		}
	}

	private String getSystemMessage(AppException e) {
		ExceptionFormatter ef = new ExceptionFormatter(e);
		return ef.getStackMessage();
	}

	private void printStackTrace(Exception e) {
		System.out.println("错误调试信息开始>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		e.printStackTrace();
		System.out.println("错误调试信息结束<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
	}
}
