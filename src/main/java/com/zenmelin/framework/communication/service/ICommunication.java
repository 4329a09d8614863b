package com.zenmelin.framework.communication.service;

import com.zenmelin.framework.communication.Message;

import java.util.List;

public interface ICommunication {
	/**
	 * 返回当前server的app列表
	 * @return
	 */
	public List<String> getAppName();
	
	/**
	 * 获取当前server的服务名称
	 * @return
	 */
	public List<String> getServerNames();
	
	/**
	 * 接收异步消息
	 * @param message
	 * @param app 消息接收方
	 * @return
	 */
	public List<Object> recieveAsyncMessage(Message message,String app);
	
	/**
	 * 接收同步消息
	 * @param message
	 * @param app
	 * @return
	 */
	public List<Object> recieveSyncMessage(Message message,String app);
	
	/**
	 * 远程调用
	 * @param beanid
	 * @param methodName
	 * @param parameterType
	 * @param parameters
	 * @return
	 */
	public List<Object> call(String beanid,String methodName,Class[] parameterType,Object[] parameters);
}
