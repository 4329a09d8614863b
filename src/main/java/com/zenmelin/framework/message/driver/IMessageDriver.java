package com.zenmelin.framework.message.driver;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.message.dto.MessageDTO;

import java.util.Properties;

/**
 * Contract for a message channel: init with config, send one message, and receive one message (the
 * shown drivers return null from receive).
 */
public interface IMessageDriver {
	/**
	 * 初始化
	 * @param properties
	 */
	public void init(Properties properties);
	
	
	/**
	 * 发送信息
	 * @param message
	 * @return
	 * @throws AppException
	 */
	public boolean sendMessage(MessageDTO message)throws AppException ;
	
	/**
	 * 接收信息
	 * @return
	 * @throws AppException
	 */
	public MessageDTO receiveMessage()throws AppException ;
}
