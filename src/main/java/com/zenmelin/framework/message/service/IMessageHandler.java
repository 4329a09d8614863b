/*
 * Handles a single Message, returns a String, and reports a Status by guid.
 */
package com.zenmelin.framework.message.service;

import com.zenmelin.framework.message.Status;

public interface IMessageHandler {

	String handleMessage(Message message) throws MessageException;

	Status findMessageStauts(String guid) throws MessageException;
}
