/*
 * Cache event listener that acts only on puts: the put value is treated as a SendToAllMessage, and
 * its message and app are handed to HandlerManager for asynchronous handling. Removal, update and
 * clear events are ignored. setHm must be called before any put event arrives.
 */
package com.zenmelin.framework.communication.service;

import com.zenmelin.framework.cache.service.ICacheEventListener;
import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.communication.Message;
import com.zenmelin.framework.communication.SendToAllMessage;
import com.zenmelin.framework.communication.handler.HandlerManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/*
 * 此类的作用是作为一个中心中枢收到sendtoall=true的消息，他接收的消息为对象SendToAllMessage
 * 收到后将会将其数据丢给本地handlerManager进行处理（异步调用）
 */
public class SendToAllServiceCacheListerner implements ICacheEventListener {
	private static final Log logger = LogFactory.getLog(SendToAllServiceCacheListerner.class);
	
	private HandlerManager hm;
	public HandlerManager getHm() {
		return hm;
	}

	public void setHm(HandlerManager hm) {
		this.hm = hm;
	}

	public SendToAllServiceCacheListerner(){
		
	}
	
	@Override
	public void elementRemoved(ICacheService cacheservice, String key,
			Object value, boolean fromLocal) {
		
	}

	@Override
	public void elementUpdate(ICacheService cacheservice, String key,
			Object value, boolean fromLocal) {
		
	}

	/**
	 * Nothing happens when cacheservice is null, and a value that is not a SendToAllMessage makes
	 * the cast throw.
	 */
	@Override
	public void elementPut(ICacheService cacheservice, String key,
			Object value, boolean fromLocal) {
		if(cacheservice!=null){
			Message message = ((SendToAllMessage)value).getMessage();
			String app = ((SendToAllMessage)value).getApp();
			System.out.println("收到消息："+message.getContent()+"接收app为"+app);
			hm.handleAsyncMessage(message,app);
			
		}
	}

	@Override
	public void removeAll(ICacheService cacheservice, boolean fromLocal) {
		
	}

}
