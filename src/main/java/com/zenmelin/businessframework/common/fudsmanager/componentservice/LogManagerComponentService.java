/*
 * Prepares the log-manager page component: loadComponent stores the left navigation tree as the
 * request attribute "leftconfig" and fills the caller's config map with the save type from the
 * FUDSManager singleton plus the file server and user name from the fudsproperties cache. The same
 * config map is changed in place and then returned, so the caller sees the additions either way.
 */
package com.zenmelin.businessframework.common.fudsmanager.componentservice;

import com.zenmelin.businessframework.common.fudsmanager.FUDSManager;
import com.zenmelin.businessframework.common.fudsmanager.bo.FUDSServerPropertiesStatics;
import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.component.AbstractComponentService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

@PageComponent(serviceid = "fuds.manager.componentservice.logmanager", viewid = "fudsmanagerlogmanagerid", jsLib = "/fasp/ltext/fudsmanager/logmanager.js,/fasp/public/ui_editpanel.js", jsObjectName = "Ext.lt.fudsmanager.logmanager")
public class LogManagerComponentService extends AbstractComponentService {
	private static Logger logger = Logger.getLogger(LogManagerComponentService.class);

	private ICacheService fudsproperties;

	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		Map leftconfig = ParameterSettingComponentService.getLeftTree();
		request.setAttribute("leftconfig", leftconfig);
		FUDSManager manager = FUDSManager.getInstance();
		config.put("SAVETYPE", manager.getSaveTypeStr());
		config.put("FILESERVER", fudsproperties.get(FUDSServerPropertiesStatics.PRO_NAME_FILESERVER));
		config.put("USERNAME", fudsproperties.get(FUDSServerPropertiesStatics.PRO_NAME_USERNAME));
		// The PASSWORD key is present but set to an empty string, so no stored password reaches
		// the page.
		config.put("PASSWORD", "");
		return config;
	}

	public ICacheService getFudsproperties() {
		return fudsproperties;
	}

	public void setFudsproperties(ICacheService fudsproperties) {
		this.fudsproperties = fudsproperties;
	}
}
