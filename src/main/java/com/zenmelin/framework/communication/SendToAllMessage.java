/*
 * Serializable pair of a target app name and the Message to deliver to it;
 * SendToAllServiceCacheListerner reads both fields when such an object arrives as a cache value.
 */
package com.zenmelin.framework.communication;

import java.io.Serializable;

public class SendToAllMessage implements Cloneable,Serializable{
	public SendToAllMessage(String app,Message message) {
		super();
		this.app = app;
		this.message = message;
	}

	public SendToAllMessage() {
	}

	private String app;
	
	private Message message;

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

}
