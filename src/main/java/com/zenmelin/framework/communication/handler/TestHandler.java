/*
 * Sample handler: a synchronous call answers with the current time in milliseconds, and an
 * asynchronous one does nothing.
 */
package com.zenmelin.framework.communication.handler;

import com.zenmelin.framework.communication.Message;

public class TestHandler implements IMessageHandler{

	@Override
	public Object handleSyncMessage(Message message) {
		return new Long(System.currentTimeMillis());
	}

	@Override
	public void handleAsyncMessage(Message message) {
		
	}

}
