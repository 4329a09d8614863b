/*
 * Page component for the business-system exchange-mode query. Loading the component adds no data;
 * the client script then calls queryDataForAll or query, and each wraps the service's list in a
 * new RecordSet. The unfiltered path passes null as the system name, and the filtered path passes
 * the sysname entry of the request map.
 */
package gov.calridor.fasp2.dic.dicquery.sysqueryinfo.componet;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dicquery.sysqueryinfo.service.SysQueryService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 业务系统方式查询页面
 * 
 * 
 */
@PageComponent(serviceid = "dic_dicquery_SysQueryInfo", 
		viewid = "dic_dicquery_SysQueryInfo", 
		jsLib = "/fasp/dicquery/sysinfo/sysQueryinfo.js", 
		jsObjectName = "Ext.lt.dicquery.SysQueryInfoService")
public class SysQueryComponet extends AbstractComponentService {
	/**
	 * Fetched by bean name when the component instance is created and shared by both query
	 * methods.
	 */
	private SysQueryService service = (SysQueryService) ServiceFactory.getBean("fasp2.sysqueryinfo.service");

	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		// Rows are not preloaded here; they arrive only through the query methods below.
		return config;
	}

	/**
	 * 初始化结果集
	 * @return
	 */
	public RecordSet queryDataForAll() {
		RecordSet rs = new RecordSet();
		rs.addAll(service.getQueryInfo(null));
		return rs;
	}

	/**
	 * 按条件查询系统信息
	 * @param m 传入的条件
	 * @return
	 */
	public RecordSet query(HashMap m) {
		RecordSet rs = new RecordSet();
		// Calls toString on the map value directly, so a missing or null sysname entry throws
		// NullPointerException instead of falling back to the unfiltered query.
		String sysname = m.get("sysname").toString();
		rs.addAll(service.getQueryInfo(sysname));
		return rs;
	}
}
