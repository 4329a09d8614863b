/*
 * Loads division rows and year rows from the ICommonCacheServer set through setCacheServier, which
 * must happen before initCache, and caches them under "admindiv" and "commonyear".
 */
package com.zenmelin.businessframework.common.cache;

import com.zenmelin.framework.cache.service.ICacheInit;
import com.zenmelin.framework.cache.service.ICacheService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonCacheInit implements ICacheInit {

	private ICommonCacheServer cacheServier=null;
	
	@Override
	public void initCache(ICacheService cacheService) {
		setAdmindivCache(cacheService);
		setYearCache(cacheService);
	}

	public void setAdmindivCache(ICacheService cacheService){
		List<Map> list=cacheServier.getAdmindiv();
		Map<String,Map> sub=new HashMap<String,Map>();
		Map<String,String> ch=new HashMap<String,String>();
		// Rows are changed in place, and isleaf comes out right in either order: if child 1101 of
		// 11 comes first, it gets 1 and records 11 in ch, so row 11 then gets 0; if 11 comes
		// first, sub lets 1101 reset 11 to 0.
		for(Map m:list){
			String supercode=(String)m.get("supercode");
			m.put("superguid", supercode);
			String code=(String)m.get("code");
			m.put("guid", code);
			
			if(sub.get(supercode)!=null){
				sub.get(supercode).put("isleaf", 0);
			}
			sub.put(code, m);
			
			if(ch.get(code)!=null){
				m.put("isleaf", 0);
			}else{
				m.put("isleaf", 1);
			}
			ch.put(supercode, supercode);
		}
		cacheService.put("admindiv", list);
	}
	
	public void setYearCache(ICacheService cacheService){
		List list=cacheServier.getCommonYear();
		cacheService.put("commonyear", list);
	}
	
	public ICommonCacheServer getCacheServier() {
		return cacheServier;
	}

	public void setCacheServier(ICommonCacheServer cacheServier) {
		this.cacheServier = cacheServier;
	}
}
