package com.zenmelin.framework.communication.service;

import com.zenmelin.framework.communication.Message;
import com.zenmelin.framework.exception.AppException;

import java.util.List;

public interface ICommunicationService {
	
	/**
	 * 发送异步消息 
	 * @param apps ,代表对应的一组appname
	 * @param message
	 * @param sendToAll,true为发送到列表中的所有app.false则选取一个接收，类似mq
	 * @throws AppException
	 */
	public void sendAsyncMessage(List<String> apps,Message message,boolean sendToAll)throws AppException;
	
	/**
	 * 
	 * @param appName,为*则为发送到全部在线app
	 * @param message
	 * @param sendToAll true为发送到列表中的所有app.false则选取一个接收，类似mq
	 * @throws AppException
	 */
	public void sendAsyncMessage(String appName,Message message,boolean sendToAll)throws AppException;
	
	/**
	 * 发送到全部在线app
	 * @param message
	 * @throws AppException
	 */
	public void sendAsyncMessage(Message message,boolean sendToAll)throws AppException;
	
	/**
	 * 发送同步消息
	 * @param app
	 * @param message
	 * @param sendToAll
	 * @return
	 * @throws AppException
	 */
	public List<Object> sendSyncMessage(String app,Message message,boolean sendToAll)throws AppException;
	
	/**
	 * 远程调用接口
	 * @param app
	 * @param beanid
	 * @param methodName
	 * @param parameterType
	 * @param parameters
	 * @param sendToAll 为true代表发送到全部的server
	 * @return
	 * @throws AppException
	 */
	public List<Object> remoteCall(String app,String beanid,String methodName,Class[] parameterType,Object[] parameters,boolean sendToAll)throws AppException;
	
}
