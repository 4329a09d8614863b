/*
 * Picks which app-info service answers for an application id: the in-process one on non-common
 * installs, during an application upgrade, or for the current application's own id; otherwise the
 * HTTP-backed one.
 */
package com.zenmelin.framework.cache.service.impl;

import com.zenmelin.framework.cache.service.IAppService;
import com.zenmelin.framework.springexp.LoadAppidFactory;

public class AppServiceFactory {
	/**
	 * Both implementations hold no instance state, so one shared instance of each serves every
	 * caller.
	 */
	private static final IAppService las = new LocalAppService();
	private static final IAppService ras = new RemoteAppService();


	public static IAppService instance(String appid){
		if(!LoadAppidFactory.newInstance().isCommon()){//非通用安装
			return las;
		}
		if(LoadAppidFactory.newInstance().isAppupgrade()){//应用程序升级
			return las;
		}
		if(LoadAppidFactory.newInstance().getAppid().contains(appid)){//当前应用缓存直接从本地获取平台缓存
			return las;
		}
		
		return ras;
	}
	
}
