/*
 * Backs the FUDS real-time monitoring page. loadComponent puts the disk-space figures and the list
 * of FUDS server names from FUDSManager into the page config. getOnlineUser is called for a chosen
 * server: it splits that server's current transfers into downloads and uploads and returns each
 * set both as a RecordSet and as a datatable mapper value.
 */
package com.zenmelin.businessframework.common.fudsmanager.componentservice;

import com.zenmelin.businessframework.common.fudsmanager.FUDSManager;
import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.ui.datatable.DatatableMapperUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid = "fuds.manager.componenetservice.realtime", viewid = "fudsmanagerrealtimeid", jsLib = "/fasp/ltext/datatable3.0.js,/fasp/ltext/FusionCharts.js,/fasp/public/ui_datatable.js,/fasp/ltext/fudsmanager/realtime.js", jsObjectName = "Ext.lt.fudsmanager.realtime")
public class RealTimeComponentService extends AbstractComponentService {
	private ICacheService fudsproperties;

	/**
	 * Paired with the userid column in the colinfo map given to DatatableMapperUtil.
	 */
	private static final String USER_CDID = "099077";

	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {

		Map leftconfig = ParameterSettingComponentService.getLeftTree();
		request.setAttribute("leftconfig", leftconfig);
		FUDSManager manager = FUDSManager.getInstance();
		Map<String, Long> diskspace = new HashMap<String, Long>();
		diskspace = manager.getFUDSDiskSpace();
		config.put("diskspace", diskspace);
		List<String> fudsservers = manager.getFUDSServers();
		// A null or empty server list is replaced by an empty list, so the page always receives a
		// list.
		if (fudsservers == null || fudsservers.size() == 0) {
			fudsservers = new ArrayList<String>();
		}
		config.put("fudsservers", fudsservers);
		return config;
	}

	public Map<String, Object> getOnlineUser(HashMap<String, Object> map) throws AppException {
		Map<String, Object> result = new HashMap<String, Object>();
		// The request must contain fudsservername; a missing key makes toString throw a
		// NullPointerException.
		String fudsservername = map.get("fudsservername").toString();
		FUDSManager manager = FUDSManager.getInstance();

		List<Map> onlineDownUsers = new ArrayList<Map>();
		List<Map> onlineUpUsers = new ArrayList<Map>();

		// A null result is treated as no users: both lists stay empty and the returned RecordSets
		// are empty.
		List<Map> onlineUsers = manager.getOnlineUsers(fudsservername);
		Map mapValueDown = null;
		Map mapValueUp = null;
		Map<String, String> colinfo = new HashMap<String, String>();
		colinfo.put("userid", USER_CDID);
		if (onlineUsers != null) {
			Iterator<Map> iter = onlineUsers.iterator();
			while (iter.hasNext()) {
				// Each row must hold a non-null Integer under the lower-case key servicetype. A
				// row with 1 goes to the download list; a row with 2 or any other value goes to
				// the upload list.
				Map<String, Object> worker = iter.next();
				// 服务类型为1的是下载，其余为上传
				if ((Integer) (worker.get("SERVICETYPE".toLowerCase())) == 1) {
					onlineDownUsers.add(worker);
				} else {
					onlineUpUsers.add(worker);
				}
			}
		}
		// Both mapper values are built with the same colinfo, so userid is mapped the same way in
		// each table.
		mapValueDown = DatatableMapperUtil.getMapperValue(onlineDownUsers, colinfo);
		result.put("onlinedownmapper", mapValueDown);
		mapValueUp = DatatableMapperUtil.getMapperValue(onlineUpUsers, colinfo);
		result.put("onlineupmapper", mapValueUp);
		RecordSet downrs = new RecordSet(onlineDownUsers);
		result.put("onlinedownusers", downrs);
		RecordSet uprs = new RecordSet(onlineUpUsers);
		result.put("onlineupusers", uprs);
		return result;
	}

	public ICacheService getFudsproperties() {
		return fudsproperties;
	}

	public void setFudsproperties(ICacheService fudsproperties) {
		this.fudsproperties = fudsproperties;
	}
}
