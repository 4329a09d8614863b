/*
 * Holds two Dubbo reference beans for the ICommunication remote interface, one for each value of
 * the send-to-all choice, and tears both down together through destory.
 */
package com.zenmelin.framework.communication;

import com.alibaba.dubbo.config.spring.ReferenceBean;
import com.zenmelin.framework.communication.service.ICommunication;

public class ReferenceElement {
	private ReferenceBean<ICommunication> sendToAllReference;
	private ReferenceBean<ICommunication> notSendToAllReference;
	public ReferenceBean<ICommunication> getSendToAllReference() {
		return sendToAllReference;
	}
	public void setSendToAllReference(
			ReferenceBean<ICommunication> sendToAllReference) {
		this.sendToAllReference = sendToAllReference;
	}
	public ReferenceBean<ICommunication> getNotSendToAllReference() {
		return notSendToAllReference;
	}
	public void setNotSendToAllReference(
			ReferenceBean<ICommunication> notSendToAllReference) {
		this.notSendToAllReference = notSendToAllReference;
	}
	
	/**
	 * Calls destroy on each reference that has been set. Either may still be null, so each is
	 * checked on its own and an unset one is skipped.
	 */
	public void destory(){
		if(sendToAllReference!=null){
			sendToAllReference.destroy();
		}
		if(notSendToAllReference!=null){
			notSendToAllReference.destroy();
		}
	}
	
}
