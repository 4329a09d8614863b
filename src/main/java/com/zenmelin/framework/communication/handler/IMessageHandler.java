/*
 * Contract for the handler beans that HandlerManager looks up by name and calls.
 */
package com.zenmelin.framework.communication.handler;

import com.zenmelin.framework.communication.Message;

public interface IMessageHandler {
	public Object handleSyncMessage(Message message);
	
	public void handleAsyncMessage(Message message);
}
