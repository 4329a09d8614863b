/*
 * Base for page services. Loading a component returns the given config unchanged. Component
 * configs are read and replaced through ComConsoleConfig objects kept as request attributes named
 * "PAGECOMCFG_" plus the component id.
 */
package com.zenmelin.framework.server;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class AbstractPageService extends AbstractComponentService implements PageService {
	
	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		return config;
	}

	public void setConfig2Component(String cmpid, Map config) throws AppException
	{
		// Requires that the attribute was stored for this id beforehand; otherwise cfg is null and
		// a NullPointerException follows.
		ComConsoleConfig cfg =(ComConsoleConfig)this.getRequest().getAttribute("PAGECOMCFG_"+cmpid);
		cfg.setConfigObj(config);
	}
	
	public Map getComponentConfig(String cmpid) throws AppException{
		ComConsoleConfig cfg =(ComConsoleConfig)this.getRequest().getAttribute("PAGECOMCFG_"+cmpid);
		// Returns the live map, so changes to it alter the stored config.
		return cfg.getConfigObj();
	}
}
