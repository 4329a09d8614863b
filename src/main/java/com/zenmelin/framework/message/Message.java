/*
 * Plain holder for the code, text and type of a message, the value that IMessageHandler.getMessage
 * returns.
 */
package com.zenmelin.framework.message;

public class Message {

	private String code;

	private String message;
	
	private String type;
	
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
