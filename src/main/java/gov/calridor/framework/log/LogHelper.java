/*
 * Writes business log records through one log4j logger shared by all the static methods, and can
 * also send a log object to a JMS destination. The public log and info methods build a BusinessLog
 * and pass it to that logger. Each record gets the current user's id and a "yyyy-MM-dd HH:mm:ss"
 * timestamp. The Class-based overloads instead write plain text to a logger named for the given
 * class. The shared logger is static and is set only by the constructors, so a LogHelper must be
 * constructed before any method that uses it runs.
 */
package gov.calridor.framework.log;

import gov.calridor.fasp.Globals;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.util.DBUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;

import org.apache.log4j.Logger;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.core.MessageCreator;

public class LogHelper {

    // 日志
	private static Logger logger;

	public LogHelper() {
		logger = Logger.getLogger(LogHelper.class);
	}

    public LogHelper(Class clazz) {
    	logger = Logger.getLogger(LogHelper.class);
    }
    
	public LogHelper(String className) {
		logger = Logger.getLogger(className);
	}

	/**
	 * With false the shared logger keeps whatever an earlier constructor set, or stays null if
	 * none ran.
	 */
	public LogHelper(boolean isInit) {
		if(isInit)
			logger = Logger.getLogger(LogHelper.class);
	}

    public static void log(String function, String billType, String billid, String message) {

		Date date = new Date();
		String dateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);

		BusinessLog bLog = new BusinessLog();

		bLog.setUsername(getUser());
		bLog.setFunctionname(function);
		bLog.setBilltype(billType);
		bLog.setBillid(billid);
		bLog.setMessage(message);
		bLog.setDatetime(dateStr);

		logger.info(bLog);
	 }

    public static void log(String function, String message) {


    	Date date = new Date();
		String dateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);

		BusinessLog bLog = new BusinessLog();

		bLog.setUsername(getUser());
		bLog.setFunctionname(function);
		bLog.setBilltype("");
		bLog.setBillid("");
		bLog.setMessage(message);
		bLog.setDatetime(dateStr);

        // Function "sec" (any case), or any name containing "费时", is written at info; bpoTimeLog
        // and daoTimeLog pass "费时远程访问", so their records take this branch, and every other
        // function name is logged at debug.
        if (function.equalsIgnoreCase("sec") ||  function.indexOf("费时")>=0){  //安全调试或者费时记录，单独进行处理
        	logger.info(bLog);
        } else {
        	logger.debug(bLog);
        }
	}

    public static void info(String function, String message) {


    	Date date = new Date();
		String dateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);

		BusinessLog bLog = new BusinessLog();

		bLog.setUsername(getUser());
		bLog.setFunctionname(function);
		bLog.setBilltype("");
		bLog.setBillid("");
		bLog.setMessage(message);
		bLog.setDatetime(dateStr);

		logger.info(bLog);
	}


    /**
     * Takes the user name from the caller instead of the security context and marks the record
     * with the loopback address 127.0.0.1.
     */
    private static void log(String username, String function, String message){


    	Date date = new Date();
		String dateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);

		BusinessLog bLog = new BusinessLog();

		bLog.setUsername(username);
		bLog.setFunctionname(function);
		bLog.setBilltype("");
		bLog.setBillid("");
		bLog.setMessage(message);
		bLog.setDatetime(dateStr);
		bLog.setRemoteip("127.0.0.1");

		logger.info(bLog);
    }

	/**
	 * Returns the current user's id as text, e.g. id 42 gives "42"; every method that uses it
	 * needs a current user from SecureUtil.
	 */
	private static String getUser() {
		return (new StringBuilder(String.valueOf(SecureUtil.getCurrentUser()
				.getUserid()))).toString();
	}


	/**
	 * Filled on first use by sendLog from the bean "frame.jmsTemplate" and reused by later calls.
	 */
	private static JmsTemplate jmsTemplate;

	/**
	 * 平台日志发送消息
	 * @param log
	 */
	public static void sendLog(final AbstractLog log){
			try{
                if (jmsTemplate == null){
                    jmsTemplate = (JmsTemplate)DBUtil.getBeanByName("frame.jmsTemplate");
                }
				// Sends an ObjectMessage wrapping the log to the template's default destination,
				// the payload shape that LogMessageBean.onMessage unwraps with getObject.
				jmsTemplate.send(new MessageCreator(){
					public Message createMessage(Session session) throws JMSException {
						return session.createObjectMessage(log);
					}
				});
			}
			catch(Exception e){
				// Failures in lookup or sending are printed and swallowed, so the caller never
				// sees an exception and that log is dropped.
				e.printStackTrace();
			}
	}
    /**
     * 记录log到指定的类
     *
     * @param obj
     * @param classz
     */
	public static void log(Object obj, Class classz) {
		// A null method name makes getMethodName add no prefix.
		log(obj, classz, null);
	}

	public static void log(String function, String msg, Class classz) {
		// Writes only msg, at info, to the logger named for classz; the function argument is not
		// part of the output.
		Logger logger = Logger.getLogger(classz);
		logger.info(msg);
	}

	public static void log(String function, String msg, Object obj){
		// obj supplies only its runtime class, so it must not be null.
		log(function, msg, obj.getClass());
	}

	/**
     * 记录log到指定的类
     * @param obj
     * @param classz
     */
	public static void debug(Object obj, Class classz) {
		debug(obj, classz, null);
	}

    /**
     * 记录log到指定的类
     * @param obj
     * @param classz
     * @param methodName
     */
	public static void debug(Object obj, Class classz,String methodName) {
		// A null object is skipped rather than logged.
		if (obj == null)
			return;
		Logger logger = Logger.getLogger(classz);
		logger.debug(getMethodName(methodName)+obj.toString());
	}

	/**
     * 记录log到指定的类
     * @param obj
     * @param classz
     * @param methodName
     */
	public static void log(Object obj, Class classz,String methodName ) {
		if (obj == null)
			return;
		Logger logger = Logger.getLogger(classz);
		logger.info(getMethodName(methodName)+obj.toString());
	}

	private static String getMethodName(String methodName) {
		// Example: "save" yields the prefix "saveis call.  " with no space before "is", and null
		// yields the empty string.
		String isCall = (methodName!=null?(new StringBuilder(String.valueOf(methodName))).append(
				"is call.  ").toString():"");
		return isCall;
	}

	public static void bpoTimeLog(long begin, String method){
		// Timing is skipped entirely unless Globals.DEBUG_PERFORMANCE is on.
		if(!Globals.DEBUG_PERFORMANCE){//只有调试模式时才进行处理
			return;
		}
		long end = new GregorianCalendar().getTimeInMillis();
		// begin must be a millisecond timestamp from the same clock, e.g. begin 1000 and end 1600
		// give use 600.
		long use = end - begin;

		// Only calls slower than Globals.BpoTimeLog milliseconds are recorded, with text like
		// "600,methodName".
		if (use > Globals.BpoTimeLog){
			log("费时远程访问", (new StringBuilder(String.valueOf(use)))
					.append(",").append(method).toString());
		}
	}

	public static void daoTimeLog(long begin, String method){
		if(!Globals.DEBUG_PERFORMANCE){//只有调试模式时才进行处理
			return;
		}
		long end = new GregorianCalendar().getTimeInMillis();
		long use = end - begin;

		// Uses the threshold Globals.DaoTimeLog but the same "费时远程访问" label as bpoTimeLog, so both
		// kinds of record look alike in the log.
		if (use > Globals.DaoTimeLog){
			log("费时远程访问", (new StringBuilder(String.valueOf(use)))
					.append(",").append(method).toString());
		}
	}

	public static void bpoTimeLog(Class clazz,long begin, String method,Object[] args){
		if(!Globals.DEBUG_PERFORMANCE){//只有调试模式时才进行处理
			return;
		}
		long end = new GregorianCalendar().getTimeInMillis();
		long use = end - begin;

		// Logged at info straight to the given class's logger as "费时远程访问,600,method[a, b]", with
		// the argument list appended directly after the method name.
		if (use > Globals.BpoTimeLog){
			Logger aLogger = Logger.getLogger(clazz);
			aLogger.info((new StringBuilder("费时远程访问,")).append(use)
					.append(",").append(method).append(arrToString(args)).toString());
		}
	}

	/**
	 * Formats an array in the manner of Arrays.toString: null gives "null", an empty array gives
	 * "[]", and {1, null} gives "[1, null]".
	 */
	public static String arrToString(Object[] array ){

		if (array == null)
			return "null";
		int iMax = array.length - 1;
		if (iMax == -1)
			return "[]";
		StringBuffer buf = new StringBuffer();

		buf.append('[');
		// The loop has no exit condition and ends through the return once the element at iMax has
		// been appended.
		for (int i = 0;; i++){
			buf.append(String.valueOf(array[i]));
			if (i == iMax)
				return buf.append(']').toString();
			buf.append(", ");
		}

	}
}
