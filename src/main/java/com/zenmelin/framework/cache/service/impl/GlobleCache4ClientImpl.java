/*
 * Read-only view of a platform cache for business-domain clients: every write and lifecycle
 * override (put, clearData, evict, remove, start, stop) throws NoPrivilegeException, while reads,
 * loading and statistics come from CacheServiceImpl. refresh and syncRefreshData can still replace
 * contents, because they act on the backend or wrapper directly instead of going through these
 * overrides.
 */
package com.zenmelin.framework.cache.service.impl;

import com.zenmelin.framework.cache.exceptions.NoPrivilegeException;

public class GlobleCache4ClientImpl extends CacheServiceImpl{
	private static final long serialVersionUID = -4664435640171069066L;

	public GlobleCache4ClientImpl(String name) {
		super(name);
	}
	public GlobleCache4ClientImpl(String name,
			String type,
			long maxsize,
			boolean todisk,
			boolean cluster,
			String cacheeventlistener,
			boolean platform,
			boolean globle){
		super(name, type, maxsize, todisk, cluster, cacheeventlistener, platform, globle);
	}

	public void put(String key, Object value)throws NoPrivilegeException {
		throw new NoPrivilegeException("业务域不允许修改平台缓存");
	}

	public void clearData()throws NoPrivilegeException {
		throw new NoPrivilegeException("业务域不允许修改平台缓存");
	}

	public void evict(String key)throws NoPrivilegeException {
		throw new NoPrivilegeException("业务域不允许修改平台缓存");
	}

	public void remove(String key)throws NoPrivilegeException {
		throw new NoPrivilegeException("业务域不允许修改平台缓存");
	}

	public void start()throws NoPrivilegeException {
		throw new NoPrivilegeException("业务域不允许修改平台缓存状态");
	}

	public void stop()throws NoPrivilegeException {
		throw new NoPrivilegeException("业务域不允许修改平台缓存状态");
	}
	
	

}
