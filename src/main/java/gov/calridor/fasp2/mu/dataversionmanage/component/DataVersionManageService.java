/*
 * Serves the version management page's client calls. Each method takes a type guid, plus filters
 * or a version where needed, and hands it to DataVersionManageDao. The rows come back wrapped in a
 * RecordSet, except in getVersionMap, which reshapes them into flat tree nodes. loadComponent adds
 * nothing and returns config unchanged.
 */
package gov.calridor.fasp2.mu.dataversionmanage.component;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.mu.dataversionmanage.dao.DataVersionManageDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 数据标准版本管理service
 */
@PageComponent(serviceid = "mu.DataVersionManageService",
		viewid = "fasp2.mu.dataversionmanage.dataversionmanageservice",
		jsLib = "/fasp/mu/dataversionmanage/dataversionmanage.js",
		jsObjectName = "Ext.lt.mu.DataVersionManage")
public class DataVersionManageService extends AbstractComponentService {

	public DataVersionManageDao dataVersionManageDao = (DataVersionManageDao) ServiceFactory
			.getBean("mu.DataVersionManageDao");

	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		return config;
	}

	public RecordSet getDataInfo(String guid) {
		RecordSet recordset = new RecordSet();
		recordset.addAll(dataVersionManageDao.getAllTableInfo(guid));
		return recordset;
	}

	public RecordSet queryByCondition(HashMap map) {
		RecordSet recordset = new RecordSet();
		// The "guid" entry must be present, or toString throws NullPointerException; the whole map
		// also goes to the DAO, which adds filters from its "code" and "name" keys.
		recordset.addAll(dataVersionManageDao.getAllTableInfoByCondition(map.get("guid").toString(), map));
		return recordset;
	}
	
	public List getVersionMap(HashMap data){
		// The "guid" value must be a String, or the cast throws ClassCastException.
		List list = dataVersionManageDao.getVersionMap((String)data.get("guid"));
		List rs = new ArrayList();
		for(Object obj:list){
			Map map = (Map)obj;
			Map m = new HashMap();
			// Each distinct version becomes a root node (superitemid "0") whose itemid and code
			// are the version text, and whose name prefixes "版本", so version 3 gives name "版本3"; a
			// null version throws NullPointerException.
			m.put("itemid", map.get("version").toString());
			m.put("superitemid", "0");
			m.put("code", map.get("version").toString());
			m.put("name", "版本"+map.get("version").toString());
			rs.add(m);
		}
		
		return rs;
	}
	
	public RecordSet getVersionInfo(HashMap map){
		RecordSet rs = new RecordSet();
		// Both "guid" and "version" must be Strings for these casts to succeed.
		rs.addAll(dataVersionManageDao.getVersionInfo((String)map.get("guid"), (String)map.get("version")));
		return rs;
	}
}
