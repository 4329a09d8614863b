/*
 * Backs the storage-change page, where a user tries out and then applies a new storage type and
 * target folder. loadComponent fills the page config in the same way as the other FUDS manager
 * pages. The page then calls checkNewSaveType and checkNewSavePath to validate its input through
 * FUDSManager, saveNewSaveType to start the change, and getSavingStatus to poll its progress. Each
 * of these four methods reads its values from a parameter map and reports back through a returned
 * map, with validation results carried as strings.
 */
package com.zenmelin.businessframework.common.fudsmanager.componentservice;

import com.zenmelin.businessframework.common.fudsmanager.FUDSManager;
import com.zenmelin.businessframework.common.fudsmanager.bo.FUDSServerPropertiesStatics;
import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid = "fuds.manager.componenetservice.storagechange", viewid = "fudsmanagerstoragechangeid", jsLib = "/fasp/ltext/fudsmanager/storagechange.js", jsObjectName = "Ext.lt.fudsmanager.storagechange")
public class StorageChangeComponentService extends AbstractComponentService {
	private ICacheService fudsproperties;

	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		Map leftconfig = ParameterSettingComponentService.getLeftTree();
		request.setAttribute("leftconfig", leftconfig);
		FUDSManager manager = FUDSManager.getInstance();
		config.put("SAVETYPE", manager.getSaveTypeStr());
		config.put("FILESERVER", fudsproperties.get(FUDSServerPropertiesStatics.PRO_NAME_FILESERVER));
		config.put("USERNAME", fudsproperties.get(FUDSServerPropertiesStatics.PRO_NAME_USERNAME));
		config.put("PASSWORD", "");
		return config;
	}

	public Map<String, Object> checkNewSaveType(HashMap<String, Object> map) throws AppException {
		Map<String, Object> result = new HashMap<String, Object>();
		FUDSManager manager = FUDSManager.getInstance();
		// Every key read below must be present: a missing key makes toString throw a
		// NullPointerException, and a non-integer newSaveType makes parseInt throw a
		// NumberFormatException.
		int newSaveType = Integer.parseInt(map.get("newSaveType").toString());
		String newFilePath = map.get("newFilePath").toString();
		String newUsername = map.get("newUsername").toString();
		String newPassword = map.get("newPassword").toString();
		// The literal string "null" marks a type that passed the check; it is replaced only when
		// checkSaveType returns an exception, whose message is sent instead.
		result.put("typeerrormessage", "null");
		AppException exc = manager.checkSaveType(newSaveType);
		if (exc != null) {
			result.put("typeerrormessage", exc.getMessage());
		}
		return result;
	}

	public Map<String, Object> checkNewSavePath(HashMap<String, Object> map) throws AppException {
		Map<String, Object> result = new HashMap<String, Object>();
		FUDSManager manager = FUDSManager.getInstance();
		int newSaveType = Integer.parseInt(map.get("newSaveType").toString());
		String newFilePath = map.get("newFilePath").toString();
		String newUsername = map.get("newUsername").toString();
		String newPassword = map.get("newPassword").toString();
		result.put("patherrormessage", "null");
		AppException exc = manager.checkFolder(newSaveType, newFilePath, newUsername, newPassword);
		if (exc != null) {
			// Unlike checkNewSaveType, the path error is reported through getMessageNoCode.
			result.put("patherrormessage", exc.getMessageNoCode());
		}
		return result;
	}

	public Map<String, Object> saveNewSaveType(HashMap<String, Object> map) throws AppException {
		Map<String, Object> result = new HashMap<String, Object>();
		FUDSManager manager = FUDSManager.getInstance();
		int newSaveType = Integer.parseInt(map.get("newSaveType").toString());
		String newFilePath = map.get("newFilePath").toString();
		String newUsername = map.get("newUsername").toString();
		String newPassword = map.get("newPassword").toString();
		// A transfer that is already running blocks the update: the result then holds
		// started=true; otherwise updateFUDSSaveType runs and the result comes back empty.
		if (manager.isTransformstarted()) {
			result.put("started", "true");
		} else {
			manager.updateFUDSSaveType(newSaveType, newFilePath, newUsername, newPassword);
		}
		return result;
	}

	public Map<String, Object> getSavingStatus(HashMap<String, Object> map) throws AppException {
		FUDSManager manager = FUDSManager.getInstance();
		if(map!=null){
			// Status is three comma-joined values, the started flag, then getTransformedFileNum,
			// then getTotalTransformFileNum, for example "true,3,10" when those calls give true, 3
			// and 10.
			map.put("status", manager.isTransformstarted()+","+manager.getTransformedFileNum()+","+manager.getTotalTransformFileNum());
		}
		// The caller's own map is returned, or null when null was passed in.
		return map;
	}

	public ICacheService getFudsproperties() {
		return fudsproperties;
	}

	public void setFudsproperties(ICacheService fudsproperties) {
		this.fudsproperties = fudsproperties;
	}
}
