package com.zenmelin.framework.util;

/**
 * 当前请求的计数器。
 * 
 * 
 */
public class RequestCounter {

	/**
	 * Single shared counter. The ++ and -- updates are synchronized, so concurrent requests
	 * keep the count consistent.
	 */
	private static RequestCounter rc = new RequestCounter();	
	private int reuqestNum = 0;
	
	
	private RequestCounter(){
		
	}
	
	public static RequestCounter getInstance(){
		return rc;
	}	

	/**
	 * Each call must be paired with requestFinish, otherwise the count drifts.
	 */
	public synchronized void newRequest(){
		reuqestNum++;
	}
	
	public synchronized void requestFinish(){
		reuqestNum--;
	}
	
	public synchronized int getCurrentRequestNum(){
		return reuqestNum;
	}
}
