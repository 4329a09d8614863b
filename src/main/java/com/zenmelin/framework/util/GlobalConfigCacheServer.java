/*
 * Fills a cache at initialization with every row of the allsystemset query, keyed by the row's
 * PARAMCODE value, the whole row map being the cached value.
 */
package com.zenmelin.framework.util;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.cache.service.ICacheInit;
import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;

import java.util.List;
import java.util.Map;

public class GlobalConfigCacheServer implements ICacheInit {

	public GlobalConfigCacheServer() {
	}

	@Override
	public void initCache(ICacheService cacheService) {
		CommonJdbcDaoSupport cjDao = CommonJdbcDaoSupport.instanceDao();
		List<Map<String,Object>> l = cjDao.queryForList(SqlFactory.getSQL("common","allsystemset"));
		for(Map<String,Object> m:l ){
			cacheService.put((String)m.get("PARAMCODE"), m);
		}

	}

}
