/*
 * Caller side of the messaging and remote-call service. Every send resolves a remote
 * ICommunication proxy through getService and calls one of its receive or call methods. The app
 * name "*" is first expanded into the online apps or servers reported by the send-to-all proxy.
 * Asynchronous sends start a new thread for each target name, while synchronous sends and remote
 * calls run on the caller's thread and concatenate the returned lists.
 */
package com.zenmelin.framework.communication.service.impl;

import com.zenmelin.framework.communication.Message;
import com.zenmelin.framework.communication.service.ICommunication;
import com.zenmelin.framework.communication.service.ICommunicationService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class CommunicationServiceImpl implements ICommunicationService {
	private static final Logger logger = Logger.getLogger(CommunicationServiceImpl.class);
	public static final String DEFAULT_GROUP = "COMMUDEFAULT";
	
	
	/**
	 * 在新线程中发送异步消息
	 */
	private void sendAsyncMessageUseCommunication(String app,Message message,boolean sendToAll){
		// One thread is started per call and nothing waits for it, so the caller never sees a
		// delivery failure.
		new Thread(new AsyncMessageRunner(app, message, sendToAll)).start();
	}
	
	
	/**
	 * For "*", each online app is sent to in turn and its replies are appended; otherwise only the
	 * named app is asked. A null reply list adds nothing.
	 */
	private List<Object> sendSyncMessageUseCommunication(String app,Message message,boolean sendToAll){
		List<Object> result = new ArrayList<Object>();
		List<Object> temp = null;
		if(app.equals("*")){
			List<String> appNames = getOnlineAppNames();
			Iterator<String> iter = appNames.iterator();
			while(iter.hasNext()){
				String appName = iter.next();
				ICommunication communication = getService(appName,sendToAll);
				temp = communication.recieveSyncMessage(message, appName);
				if(temp!=null){
					result.addAll(temp);
				}
			}
			return result;
		}else{
			ICommunication communication = getService(app,sendToAll);
			temp = communication.recieveSyncMessage(message, app);
			if(temp!=null){
				result.addAll(temp);
			}
			return result;
		}
	}
	
	
	/**
	 * Carries one send into the new thread; run repeats the "*" expansion of the synchronous path
	 * but discards the replies.
	 */
	class AsyncMessageRunner implements Runnable{

		private String app;
		
		private Message message;
		boolean sendToAll;
		private AsyncMessageRunner(String app,Message message,boolean sendToAll){
			this.app = app;
			this.message = message;
			this.sendToAll = sendToAll;
		}
		@Override
		public void run() {
			// Runs below the default thread priority of 5.
			Thread.currentThread().setPriority(3);
			if(app.equalsIgnoreCase("*")){
				List<String> appNames = getOnlineAppNames();
				Iterator<String> iter = appNames.iterator();
				while(iter.hasNext()){
					String appName = iter.next();
					ICommunication communication = getService(appName,sendToAll);
					logger.info("发送异步消息，接收app为"+appName+",消息内容为"+message.getContent());
					communication.recieveAsyncMessage(message, appName);
				}
			}else{
				ICommunication communication = getService(app,sendToAll);
				logger.info("发送异步消息，接收app为"+app+",消息内容为"+message.getContent());
				communication.recieveAsyncMessage(message, app);
			}
		}
	}
	
	/**
	 * Asks the send-to-all proxy for server names and drops duplicates while keeping the order
	 * first seen, so ["s1","s2","s1"] gives ["s1","s2"]. A null answer gives an empty list.
	 */
	private List<String> getOnlinServerNames(){
		ICommunication communication = getService("*",true);
		List<String> serverNames = communication.getServerNames();
		List<String> result = new ArrayList<String>();
		if(serverNames!=null){
			Iterator<String> iter = serverNames.iterator();
			while(iter.hasNext()){
				String serverName = iter.next();
				if(!result.contains(serverName))
					result.add(serverName);
			}
		}
		logger.debug("当前在线server为"+result);
		return result;
	}
	
	/**
	 * Applies the same deduplication as getOnlinServerNames to app names; only the count is
	 * logged.
	 */
	private List<String> getOnlineAppNames(){
		ICommunication communication = getService("*",true);
		List<String> appNames = communication.getAppName();
		List<String> result = new ArrayList<String>();
		if(appNames!=null){
			Iterator<String> iter = appNames.iterator();
			while(iter.hasNext()){
				String appName = iter.next();
				if(!result.contains(appName))
					result.add(appName);
			}
		}
		logger.debug("当前在线app为"+result.size());
		return result;
	}
	
	/**
	 * 获取远程通信服务，sendToAll为true时使用"map"方式，否则使用"false"
	 * @param app
	 * @param sendToAll
	 * @return
	 */
	private ICommunication getService(String app,boolean sendToAll){
		if(sendToAll){
			return (ICommunication)ServiceFactory.getBean("fasp2.common.communication.remotecommunication", "*", app,"map");
		}else{
			return (ICommunication)ServiceFactory.getBean("fasp2.common.communication.remotecommunication", "*", app,"false");
		}
	}
	
	@Override
	public void sendAsyncMessage(List<String> apps, Message message,
			boolean sendToAll) throws AppException {
		// A null list sends nothing. Each listed app, "*" included, gets its own thread through
		// the single-app overload.
		if(apps!=null){
			Iterator<String> iter = apps.iterator();
			while(iter.hasNext()){
				String app = iter.next();
				sendAsyncMessage(app, message, sendToAll);
			}
		}else{
			return;
		}
		
	}

	@Override
	public void sendAsyncMessage(String app, Message message,
			boolean sendToAll) throws AppException {
		sendAsyncMessageUseCommunication(app,message,sendToAll);
	}

	@Override
	public void sendAsyncMessage(Message message,boolean sendToAll) throws AppException {
		// "*" makes the runner send to every online app.
		sendAsyncMessage("*", message,sendToAll);
	}

	@Override
	public List<Object> sendSyncMessage(String app, Message message,boolean sendToAll)
			throws AppException {
		// Copies the replies into a new list that is never null.
		List<Object> result = new ArrayList<Object>();
		List<Object> temp = sendSyncMessageUseCommunication(app, message, sendToAll);
		if(temp!=null){
			result.addAll(temp);
		}
		return result;
	}

	@Override
	public List<Object> remoteCall(String app, String beanid,
			String methodName, Class[] parameterType, Object[] parameters,boolean sendToAll)
			throws AppException {
		List<Object> result = new ArrayList<Object>();
		ICommunication communication;
		List<Object> temp = null;
		// For "*", the online servers are tried in their listed order, and each server name is
		// passed to getService as the app argument. With sendToAll false the loop stops after the
		// first server, so only one result list is collected.
		if(app.equals("*")){
			communication = getService(app,sendToAll);
			List<String> serverNames = getOnlinServerNames();
			Iterator<String> iter = serverNames.iterator();
			while(iter.hasNext()){
				String serverName = iter.next();
				communication = getService(serverName,sendToAll);
				temp = communication.call(beanid, methodName, parameterType, parameters);
				if(temp!=null){
					result.addAll(temp);
				}
				if(!sendToAll){
					break;
				}
			}
		}else{
			communication = getService(app,sendToAll);
			temp = communication.call(beanid, methodName, parameterType, parameters);
			if(temp!=null){
				result.addAll(temp);
			}
		}
		logger.debug("远程调用完毕，接收结果为"+result);
		return result;
	}

}
