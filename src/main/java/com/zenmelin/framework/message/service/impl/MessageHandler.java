/*
 * Entry point for submitting a message. handleMessage stores the message through the dispatch
 * service and sends it at once only in SYNC mode. Otherwise the saved rows wait for a later
 * pending-message pass. It returns the batch number, which callers pass to findMessageStauts to
 * check progress.
 */
package com.zenmelin.framework.message.service.impl;

import com.zenmelin.framework.message.Status;
import com.zenmelin.framework.message.SyncMode;
import com.zenmelin.framework.message.dto.MessageDTO;
import com.zenmelin.framework.message.service.IMessageDispatchService;
import com.zenmelin.framework.message.service.IMessageHandler;
import com.zenmelin.framework.message.service.Message;
import com.zenmelin.framework.message.service.MessageException;
import com.zenmelin.framework.util.ServiceFactory;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @see com.zenmelin.framework.message.service.IMessageHandler
 *
 */

public class MessageHandler implements IMessageHandler {

	private static final Log logger = LogFactory.getLog(MessageHandler.class);
	
	/**
	 * The dispatch service is fetched from ServiceFactory on every call.
	 */
	private IMessageDispatchService getMessageDispatchService(){
		return (IMessageDispatchService) ServiceFactory
			.getBean("fasp2.common.message.dispatch.service");
	}
	
	/**
	 * @see com.zenmelin.framework.message.service.IMessageHandler#handleMessage(com.zenmelin.framework.message.service.Message)
	 */
	public String handleMessage(Message message) throws MessageException {
	    if(logger.isInfoEnabled()){
	    	logger.info("接收待发送信息："+message.toString());	    	
	    }
	    
		// Rows are saved before any send attempt, so they exist even if sending fails.
		List<MessageDTO> messages = getMessageDispatchService().saveMessage(message);
		// The syncmode checked here may already have been replaced by saveMessage from the
		// module's send config.
		if (SyncMode.SYNC.equals(message.getSyncmode())) {
			getMessageDispatchService().sendMessage(messages);
		}
		// Every row of one save shares a batch number, so the first row's number identifies the
		// batch. The result is null when no rows came back.
		String batchno = null;
		if (messages != null && messages.size() > 0) {
			batchno = messages.get(0).getBatchno();
		}
		return batchno;
	}

	/** 
	 * @see com.zenmelin.framework.message.service.IMessageHandler#findMessageStauts(java.lang.String)
	 */
	public Status findMessageStauts(String batchno) throws MessageException {
		return getMessageDispatchService().findMessageStauts(batchno);
	}

}
