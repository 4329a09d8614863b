/*
 * Caches one instance per API class name and maps URLs onto those instances. Every method
 * synchronizes on the class, so lookups and lazy creation cannot race. getAPI creates missing
 * instances with the no-argument constructor through the thread context class loader. setAPI and
 * the two-argument getAPIByURL register a URL against that shared instance, while the one-argument
 * getAPIByURL only looks a URL up.
 */
package com.zenmelin.framework.rpcfw.service;

import java.util.HashMap;

/**
 * 远程服务对方API接口
 */
public class RemoteAPIContent {
	private static HashMap apiContent = new HashMap();
	private static HashMap urlapiContent = new HashMap();
	
	public static synchronized Object getAPIByURL(String className,String url) throws ClassNotFoundException{
		Object o = urlapiContent.get(url);
		if(o==null){
			o = setAPI(className,url);
		}
		return o;
	}
	
	public static synchronized Object getAPIByURL(String url) throws ClassNotFoundException{
		Object o = urlapiContent.get(url);
		if(o==null){
			throw new ClassNotFoundException("Create API failed By URL("+url+")");
		}
		return o;
	}
	
	public static synchronized Object getAPI(String className) throws ClassNotFoundException {
		Object o = apiContent.get(className);
		if (o == null) {
			try {
				Class clazz = Thread.currentThread().getContextClassLoader().loadClass(className);
				// A load, access or constructor failure becomes a ClassNotFoundException with the
				// cause kept; nothing is cached, so the next call tries again.
				o = clazz.newInstance();
				apiContent.put(className, o);
			}catch(Exception e) {
				throw new ClassNotFoundException("Create API failed",e);
			}
		}
		return o;
	}
	
	public static synchronized Object setAPI(String className,String url) throws ClassNotFoundException {
		Object o = getAPI(className);
		// Several URLs can map to the same instance, and a later call for the same url replaces
		// its entry.
		urlapiContent.put(url,o);
		return o;
	}
}
