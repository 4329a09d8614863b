/*
 * Serves the FUDS parameter settings page. Loading copies the four transfer limits from the
 * properties cache into the page config, and saveFUDSProperties passes each submitted setting to
 * FUDSManager. It also provides the static getLeftTree, which the other FUDS manager component
 * services call for their left-hand tree.
 */
package com.zenmelin.businessframework.common.fudsmanager.componentservice;

import com.zenmelin.businessframework.common.fudsmanager.FUDSManager;
import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid = "fuds.manager.componenetservice.parametersetting", viewid = "fudsmanagerparametersettingid", jsLib = "/fasp/ltext/fudsmanager/parametersetting.js", jsObjectName = "Ext.lt.fudsmanager.parametersetting")
public class ParameterSettingComponentService extends AbstractComponentService {
	
	private ICacheService fudsproperties;
	
	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		Map leftconfig = getLeftTree();
		request.setAttribute("leftconfig", leftconfig);
        //获取参数设置值
        config.put("MAXTRANSTIME", this.fudsproperties.get("MAXTRANSTIME"));
        // The keys are literal strings equal to the PRO_NAME_ constants; once a row has been read,
        // PropertiesCacheInit caches all four, using defaults for blanks.
        config.put("MAXDOWNLOAD", this.fudsproperties.get("MAXDOWNLOAD"));
        config.put("MAXUPLOAD", this.fudsproperties.get("MAXUPLOAD"));
        config.put("FILEMAXSIZE", this.fudsproperties.get("FILEMAXSIZE"));
		return config;
	}
	/**
	 * As written it returns null for every caller.
	 */
	public static Map getLeftTree() throws AppException {
		return null;
	}
	
	/**
	 * Each map entry is sent to updateFUDSProperties in HashMap order. If one update throws, the
	 * earlier ones stay applied and no result is returned, so success true means every entry went
	 * through.
	 */
	public Map<String, Object> saveFUDSProperties(HashMap<String, Object> map) throws AppException {
		Map<String, Object> result = new HashMap<String, Object>();
		FUDSManager manager=FUDSManager.getInstance();
		Iterator<String> iter=map.keySet().iterator();
		while (iter.hasNext()) {
			String key=iter.next();
			Object value=map.get(key);
			manager.updateFUDSProperties(key, value);
		}
		result.put("success", true);
		return result;
	}
	public ICacheService getFudsproperties() {
		return fudsproperties;
	}
	public void setFudsproperties(ICacheService fudsproperties) {
		this.fudsproperties = fudsproperties;
	}

}
