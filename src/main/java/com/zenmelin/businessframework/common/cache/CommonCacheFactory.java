/*
 * Gives static read access to a shared cache under the keys "admindiv" and "commonyear", the same
 * keys CommonCacheInit writes; setCache must be called before any read can return data.
 */
package com.zenmelin.businessframework.common.cache;

import com.zenmelin.framework.cache.service.ICacheService;

import java.util.List;

public class CommonCacheFactory {
	private static ICacheService cache=null;
	
	public static List getAdmindiv(){
		return getFromCache("admindiv");
	}
	
	public static List getCommonYear(){
		return getFromCache("commonyear");
	}
	
	/**
	 * Returns null both when no cache has been set and when the key is absent, so callers cannot
	 * tell the two cases apart.
	 */
	private static List getFromCache(String cacheKey){
		if(cache==null)
			return null;
		Object obj=cache.get(cacheKey);
		if(obj==null)
			return null;
		return (List)obj;
	}
	
	public static ICacheService getCache() {
		return cache;
	}

	public static void setCache(ICacheService cache) {
		CommonCacheFactory.cache=cache;
	}
}
