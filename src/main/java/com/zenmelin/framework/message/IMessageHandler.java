package com.zenmelin.framework.message;

/**
 * Turns raw error text returned by the system into a structured Message.
 */
public  interface  IMessageHandler{
	/**
	 * 返回包含code、message和type的Message
	 * @param text系统返回的错误信息
	 * @return Message
	 */
	Message getMessage(String text);
}
