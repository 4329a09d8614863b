/*
 * Sends messages and queries their status by batch number, both through a handler bean fetched
 * from a service factory; the field-based send wraps its arguments in a Message and reuses the
 * Message overload.
 */
package com.zenmelin.framework.message.service.impl;

import com.zenmelin.framework.message.Status;
import com.zenmelin.framework.message.service.IMessageHandler;
import com.zenmelin.framework.message.service.IMessageService;
import com.zenmelin.framework.message.service.Message;
import com.zenmelin.framework.message.service.MessageException;
import com.zenmelin.framework.util.ServiceFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MessageService implements IMessageService{
	private static final Log logger = LogFactory.getLog(MessageService.class);
	/**
	 * Fetched anew on every call rather than cached in a field.
	 */
	private IMessageHandler getMessageHandlerService(){
		return (IMessageHandler)ServiceFactory.getBean("fasp2.common.message.messagehandler.service");
	}

	@Override
	public String sendMessage(String modelid,String[] users, String title,
			String content) throws MessageException {
		Message message = new Message();
		message.setUsers(users);
		message.setTitle(title);
		message.setContent(content);
		
		// Returns whatever the handler yields for the assembled message, going through the logging
		// overload.
		return sendMessage(message);
	}
	
	@Override
	public String sendMessage(Message message) throws MessageException {
		logger.info("发送信息："+message.toString());
		return getMessageHandlerService().handleMessage(message);
	}
	@Override
	public Status findMessageStauts(String batchno) throws MessageException {
		return getMessageHandlerService().findMessageStauts(batchno);
	}

	class AsyncMessageRunner implements Runnable{
		private Message message;
		private AsyncMessageRunner(Message message){
			this.message = message;
		}
		@Override
		public void run() {
			// Lowers this thread to priority 3 (NORM_PRIORITY 5 minus 2) so background sends yield
			// to normal-priority work.
			Thread.currentThread().setPriority(Thread.NORM_PRIORITY-2);
			try {
				logger.info("发送异步信息："+this.message.toString());
				getMessageHandlerService().handleMessage(this.message);
			} catch (MessageException e) {
				// run cannot throw checked exceptions, so the failure's cause is rethrown inside
				// an unchecked RuntimeException.
				throw new RuntimeException(e.getCause());
			}
		}
	}

	public static void main(String[] args) {
	}

}
