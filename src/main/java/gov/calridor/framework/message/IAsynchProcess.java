package gov.calridor.framework.message;

import gov.calridor.fasp.AppException;

/**
 * 异步消息处理接口 , 异步消息处理类必需实现此接口定义的方法
 */
public interface IAsynchProcess {
	/**
	 * 异步处理的入口方法。
	 * 
	 * @param msg
	 * @throws AppException
	 * 
	 */
	public void asynchProcess(AsynchMessage msg) throws AppException;

	/**
	 * 异步处理方法，消息处理时在新的事务中运行。
	 * <p>
	 * 如果消息处理过程出现异常,将保存异步消息错误状态，这样程序员可以根据错误状态重新运行消息。
	 * 
	 * @param msg
	 */
	public void asynch(AsynchMessage msg);
}
