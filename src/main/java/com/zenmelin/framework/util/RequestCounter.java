/*
 * Process-wide singleton whose count newRequest raises and requestFinish lowers, reading calls
 * begun minus calls finished.
 */
package com.zenmelin.framework.util;

/**
 * 当前请求的计数器。
 * 
 * 
 */
public class RequestCounter {

	private static RequestCounter rc = new RequestCounter();	
	private int reuqestNum = 0;
	
	
	private RequestCounter(){
		
	}
	
	public static RequestCounter getInstance(){
		return rc;
	}	

	public void newRequest(){
		reuqestNum++;
	}
	
	public void requestFinish(){
		reuqestNum--;
	}
	
	public int getCurrentRequestNum(){
		return reuqestNum;
	}
}
