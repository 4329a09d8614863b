/*
 * Answers domain-app lookups in-process: ignores both arguments and returns a one-entry map whose
 * domainapp key holds NetUtils.getDomainApp().
 */
package com.zenmelin.framework.cache.service.impl;

import com.zenmelin.framework.cache.service.IAppService;
import com.zenmelin.framework.distributed.util.NetUtils;

import java.util.HashMap;
import java.util.Map;

public class LocalAppService implements IAppService {
	public Map<String,String> getDomainApp(String app,String token){
		Map<String,String> map = new HashMap<String, String>();
		map.put("domainapp", NetUtils.getDomainApp());
		return map;
	}

}
