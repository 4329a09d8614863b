/*
 * Base for per-request logs: each instance takes an id from RandomGUID.geneGuid at construction
 * and exposes its mutable entry list through getLog.
 */
package com.zenmelin.framework.log.accesslog;

import com.zenmelin.framework.util.RandomGUID;

import java.util.LinkedList;
import java.util.List;

public abstract class AbstractRequestLog implements RequestLog{
	
	protected String sid = null;
	protected List log = new LinkedList();
	
	public AbstractRequestLog(){
		sid = RandomGUID.geneGuid();
	}
	
	public String getSid(){
		return sid;
	} 
	
	public List getLog() {
		return log;
	}
}
