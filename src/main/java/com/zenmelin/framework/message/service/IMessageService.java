/*
 * Sends a message, either from a module id, receivers, title and content or from a ready Message,
 * and returns a String; Status is looked up by guid.
 */
package com.zenmelin.framework.message.service;

import com.zenmelin.framework.message.Status;

public interface IMessageService {

	String sendMessage(String modelid, String[] receivers, String title,
			String content) throws MessageException;

	String sendMessage(Message message) throws MessageException;

	Status findMessageStauts(String guid) throws MessageException;
}
