/*
 * Singleton that keeps one ComponentRequestLog per thread in a ThreadLocal. logger and
 * getComonetLog create that log on first use by calling start, and logger records each component's
 * elapsed time under the name "service-serviceClass".
 */
package com.zenmelin.framework.component;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class ComponentMonitor {

	private static Logger logger = Logger.getLogger(ComponentMonitor.class);
	private static Map daos = new HashMap();
	private static int LOG_SIZE = 100;
	private static ThreadLocal _local = new ThreadLocal();
	private static ComponentMonitor monitor = new ComponentMonitor();

	private ComponentMonitor() {
	}
	
	
	public static ComponentMonitor getInstance(){
		return monitor;
	}
	

	/**
	 * Replaces any log already held by this thread, so earlier timings for this thread are
	 * dropped.
	 */
	public void start() {
		_local.set(new ComponentRequestLog());
	}

	public void logger(Component component,String message, long elapsed) {
		ComponentRequestLog cmplog = (ComponentRequestLog) _local.get();
		if (cmplog == null) {
			start();
			cmplog =(ComponentRequestLog) _local.get();
		}
		String cmpname=component.getService()+"-"+component.getServiceClass();
		logger.debug("[cmp]run:" + elapsed + "ms::" + cmpname);
		 cmplog.log(cmpname, elapsed);
	}
	
	public ComponentRequestLog getComonetLog() {
		ComponentRequestLog cmplog = (ComponentRequestLog) _local.get();
		if (cmplog == null) {
			start();
			cmplog = (ComponentRequestLog) _local.get();
		}
		return cmplog;
	}
}
