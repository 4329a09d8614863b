/*
 * Contract for saving a Message as a list of DTOs, updating them, finding those due for dispatch,
 * sending them, and looking up a message's Status by guid.
 */
package com.zenmelin.framework.message.service;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.message.Status;
import com.zenmelin.framework.message.dto.MessageDTO;

import java.util.List;

public interface IMessageDispatchService {

	List<MessageDTO> saveMessage(Message message) throws MessageException;

	void updateMessage(List<MessageDTO> messages) throws AppException;

	List<MessageDTO> findDispatchMessage() throws MessageException;

	void sendMessage();

	void sendMessage(List<MessageDTO> messages) throws MessageException;

	Status findMessageStauts(String guid) throws MessageException;
}
