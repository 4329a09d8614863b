/*
 * Supplies the initial settings for the file-manager page component declared by the @PageComponent
 * annotation on the class. When the page loads, loadComponent puts the left navigation tree on the
 * request and adds the current save type, file server and user name to the config map it returns.
 * The file server and user name are read from the fudsproperties cache, which must be injected
 * through its setter before loadComponent runs.
 */
package com.zenmelin.businessframework.common.fudsmanager.componentservice;

import com.zenmelin.businessframework.common.fudsclient.service.IFUDSRemoteService;
import com.zenmelin.businessframework.common.fudsmanager.FUDSManager;
import com.zenmelin.businessframework.common.fudsmanager.bo.FUDSServerPropertiesStatics;
import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.component.AbstractComponentService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

@PageComponent(serviceid = "fuds.manager.componentservice.filemanager", viewid = "fudsmanagerfilemanagerid", jsLib = "/fasp/ltext/fudsmanager/filemanager.js,/fasp/public/ui_editpanel.js", jsObjectName = "Ext.lt.fudsmanager.filemanager")
public class FileManagerComponentService extends AbstractComponentService {
	private static Logger logger = Logger.getLogger(FileManagerComponentService.class);

	private IFUDSRemoteService remoteservice;
	private ICacheService fudsproperties;

	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		Map leftconfig = ParameterSettingComponentService.getLeftTree();
		request.setAttribute("leftconfig", leftconfig);
		FUDSManager manager = FUDSManager.getInstance();
		config.put("SAVETYPE", manager.getSaveTypeStr());
		// fudsproperties is null until setFudsproperties is called, so an instance without it
		// injected fails here with a NullPointerException.
		config.put("FILESERVER", fudsproperties.get(FUDSServerPropertiesStatics.PRO_NAME_FILESERVER));
		config.put("USERNAME", fudsproperties.get(FUDSServerPropertiesStatics.PRO_NAME_USERNAME));
		// PASSWORD always goes out as an empty string, so the page receives the key but never a
		// stored password.
		config.put("PASSWORD", "");
		return config;
	}

	public ICacheService getFudsproperties() {
		return fudsproperties;
	}

	public void setFudsproperties(ICacheService fudsproperties) {
		this.fudsproperties = fudsproperties;
	}

	public IFUDSRemoteService getRemoteservice() {
		return remoteservice;
	}

	public void setRemoteservice(IFUDSRemoteService remoteservice) {
		this.remoteservice = remoteservice;
	}
}
