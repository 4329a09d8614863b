/*
 * Listens for cache events, but only updates do any work. elementUpdate calls the empty elementPut
 * and fetches resources from the "xch.resource.remote.manager" bean. It then copies the updated
 * value onto the first returned ResourceDTO: as finance codes for the "admindiv" key, or as years
 * for the "commonyear" key. The private helpers read TABLENAME and DBVERSION entries from a map
 * value.
 */
package com.zenmelin.businessframework.common.cache;

import com.zenmelin.businessframework.common.tablesync.service.DBService;
import com.zenmelin.framework.cache.service.ICacheEventListener;
import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.xch.core.resource.IResourceManager;
import gov.calridor.fasp2.xch.core.resource.dto.ResourceDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommonCacheListener implements ICacheEventListener{
	private DBService dbService;
	
	@Override
	public void elementPut(ICacheService cacheservice, String key, Object value, boolean fromLocal) {
		
	}

	@Override
	public void elementRemoved(ICacheService cacheservice,  String key, Object value, boolean fromLocal) {

	}

	@Override
	public void elementUpdate(ICacheService cacheservice, String key ,Object value, boolean fromLocal) {
		elementPut(cacheservice,key,value,fromLocal);
		// An AppException from the bean lookup or the resource query is printed and swallowed, so
		// the update callback does not fail because of it.
		try{
			String xchguid="";
			IResourceManager resourceManager=(IResourceManager)ServiceFactory.getBean("xch.resource.remote.manager");
			List<ResourceDTO> list=resourceManager.getResource(1, null, null, 0, 0, xchguid, null, xchguid);
			// With no resources returned nothing changes; for either key the value must be a List,
			// or the cast throws an uncaught ClassCastException.
			if(list.size()>0){
				ResourceDTO resource=list.get(0);
				if(key.equals("admindiv")){
					resource.setFinanceCodes((List)value);
				}
				if(key.equals("commonyear")){
					resource.setYears((List) value);
				}
				list=new ArrayList<ResourceDTO>();
				list.add(resource);
			}
		}catch(AppException e){
			e.printStackTrace();
		}
	}

	@Override
	public void removeAll(ICacheService cacheservice, boolean fromLocal) {

	}
	
	/**
	 * Expects value to be a Map whose TABLENAME entry is a String, and returns that name
	 * upper-cased.
	 */
	private String getTablename(Object value){
		return ((String)((Map)value).get("TABLENAME")).toUpperCase();
	}
	private boolean containTable(Object value){
		return false;
	}
	/**
	 * DBVERSION must be a BigDecimal; longValue drops any fractional part.
	 */
	private long getServerTableVersion(Object value){
		return ((BigDecimal)((Map)value).get("DBVERSION")).longValue();
	}
	
	private boolean needUpate(String tablename,Object value){
		return true;
	}
	
	public DBService getDbService() {
		return dbService;
	}

	public void setDbService(DBService dbService) {
		this.dbService = dbService;
	}
}
