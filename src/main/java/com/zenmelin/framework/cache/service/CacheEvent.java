/*
 * Describes one cache operation as a serializable event: its type, the cache name and settings,
 * the affected element, and where it came from. Every constructor runs init last, which stamps the
 * event with this application's ids, the local server address and port, and the domain app value
 * from NetUtils, so callers set only the operation details.
 */
package com.zenmelin.framework.cache.service;

import com.zenmelin.framework.distributed.util.NetUtils;
import com.zenmelin.framework.springexp.ILoadAppid;
import com.zenmelin.framework.springexp.LoadAppidFactory;

import java.io.Serializable;
import java.util.Collection;

/**
 * 缓存事件
 */
public class CacheEvent implements Serializable {

	private static final long serialVersionUID = -1886964111654036779L;

	public enum Type {
		CREATE,
		SYNC_PRE,
		SYNC,
		REFRESH,
		PUT,
		UPDATED,
		REMOVE,
		REMOVE_ALL
	}

	private Type type;
	
	private String cacheName;
	
	/**
	 * The two shorter constructors keep this default, a max size of 0 and, for the first, globle
	 * false.
	 */
	private String cachetype = "ehcache";
	
	private long maxsize = 0;
	
	private boolean globle = false;
		

	private Element element;
	
	/**
	 * These three fields are set only by init, never from constructor arguments.
	 */
	private String appId =null;
	
	private String notifyAddress=null;
	
	private String version = null;


	public CacheEvent(Type type, String cacheName, Element element) {
		super();
		this.type = type;
		this.cacheName = cacheName;
		this.element = element;
		init();
	}

	public CacheEvent(Type type, String cacheName, Element element,
			boolean globle) {
		super();
		this.type = type;
		this.cacheName = cacheName;
		this.element = element;
		this.globle = globle;
		init();
	}
	
	public CacheEvent(Type type, String cacheName, String cachetype,
			long maxsize, boolean globle, Element element) {
		super();
		this.type = type;
		this.cacheName = cacheName;
		this.cachetype = cachetype;
		this.maxsize = maxsize;
		this.globle = globle;
		this.element = element;
		init();
	}

	/**
	 * @return the type
	 */
	public Type getType() {
		return type;
	}

	/**
	 * @return the cacheName
	 */
	public String getCacheName() {
		return cacheName;
	}

	/**
	 * @return the cachetype
	 */
	public String getCachetype() {
		return cachetype;
	}

	/**
	 * @return the maxsize
	 */
	public long getMaxsize() {
		return maxsize;
	}

	/**
	 * @return the globle
	 */
	public boolean isGloble() {
		return globle;
	}

	/**
	 * @return the element
	 */
	public Element getElement() {
		return element;
	}


	
	public String getAppId() {
		return appId;
	}

	public String getNotifyAddress() {
		return notifyAddress;
	}
	
	/**
	 * Runs at the end of each constructor, so an event always carries its origin even though no
	 * setters exist.
	 */
	private void init(){
		ILoadAppid ils = LoadAppidFactory.newInstance();
		Collection<String> appids = ils.getAppid();
		// Stores the string form of the whole id collection, not a single id.
		this.appId= appids.toString();
		String serveraddress = NetUtils.getLocalServerIP();
		String serverport  = NetUtils.getLocalServerPort();		
		// Address and port are joined as "ip:port" in one string.
		this.notifyAddress = serveraddress+":"+serverport;
		this.version = NetUtils.getDomainApp();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("CacheEvent [type=");
		builder.append(type);
		builder.append(", cacheName=");
		builder.append(cacheName);
		builder.append(", cachetype=");
		builder.append(cachetype);
		builder.append(", maxsize=");
		builder.append(maxsize);
		builder.append(", globle=");
		builder.append(globle);
		builder.append(", element=");
		builder.append(element);
		builder.append(", appId=");
		builder.append(appId);
		builder.append(", notifyAddress=");
		builder.append(notifyAddress);
		builder.append("]");
		return builder.toString();
	}

	public String getVersion() {
		return version;
	}
	

}
