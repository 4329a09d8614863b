/*
 * Value object carrying one log request, its class, level name, message and optional throwable,
 * from Logger into the pool for LoggerHandler to read.
 */
package com.zenmelin.demo.logger;

public class LoggerAction {
	private Class className;
	/**
	 * Level name such as warn or error; LoggerHandler matches it ignoring case.
	 */
	private String type;
	private Object message;
	private Throwable throwable;
	public LoggerAction(Class className,String type,Object message,Throwable t)
	{
		this.className=className;
		this.type=type;
		this.message=message;
		this.throwable=t;
	}
	public Throwable getThrowable() {
		return throwable;
	}
	public Class getClassName() {
		return className;
	}
	public String getType() {
		return type;
	}
	public Object getMessage() {
		return message;
	}
}
