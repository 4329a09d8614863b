/*
 * Provider side of ICommunication, answering each remote request from this server's own state.
 * Messages go to the HandlerManager set through setHm, and app names come from
 * CommunicationRegistBeanDefinitionParser.initedApps. The server name comes from the static
 * serverName, and call invokes a local bean by reflection. Every method returns a new list, which
 * may be empty.
 */
package com.zenmelin.framework.communication.service.impl;

import com.zenmelin.framework.communication.Message;
import com.zenmelin.framework.communication.handler.HandlerManager;
import com.zenmelin.framework.communication.service.ICommunication;
import com.zenmelin.framework.communication.springext.CommunicationRegistBeanDefinitionParser;
import com.zenmelin.framework.util.ServiceFactory;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Communication implements ICommunication {
	private static final Log logger = LogFactory.getLog(Communication.class);
	/**
	 * Stays null until it is set elsewhere; while it is null, getServerNames returns an empty
	 * list.
	 */
	public static String serverName = null;
	private HandlerManager hm;
	
	@Override
	public List<String> getAppName() {
		List<String> result = new ArrayList<String>();
		result.addAll(CommunicationRegistBeanDefinitionParser.initedApps);
		return result;
	}

	public HandlerManager getHm() {
		return hm;
	}

	public void setHm(HandlerManager hm) {
		this.hm = hm;
	}

	@Override
	public List<Object> recieveAsyncMessage(Message message, String app) {
		logger.info("收到异步消息，消息的内容为"+message.getContent()+"接收方为"+app);
		hm.handleAsyncMessage(message,app);
		// Always an empty list; asynchronous handling yields no result.
		return new ArrayList<Object>();
	}

	@Override
	public List<Object> recieveSyncMessage(Message message, String app) {
		List<Object> result = new ArrayList<Object>();
		Object obj = hm.handleSyncMessage(message,app);
		if(obj!=null){
			result.add(obj);
		}
		return result;
	}

	@Override
	public List<Object> call(String beanid, String methodName,Class [] parameterType,Object[] parameters) {
		List<Object> result = new ArrayList<Object>();
		Object resultObj = null;
		try{
			Object obj = ServiceFactory.getBean(beanid);
			logger.info("接收到远程调用请求,调用beanid为"+beanid+"方法名为"+methodName+"使用的参数为"+parameters);
			Method method = obj.getClass().getMethod(methodName, parameterType);
			resultObj = method.invoke(obj, parameters);
		}catch(Exception e){
			logger.error("远程调用异常:"+e);
			e.printStackTrace();
			resultObj = e;
		}
		result.add(resultObj);
		return result;
	}

	@Override
	public List<String> getServerNames() {
		List<String> result = new ArrayList<String>();
		if(serverName!=null){
			result.add(serverName);
		}
		return result;
	}
	

}
