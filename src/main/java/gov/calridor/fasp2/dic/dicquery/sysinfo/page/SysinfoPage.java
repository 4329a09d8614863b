/*
 * Registers the system basic-information query page at a fixed URL and returns the framework's
 * config untouched after setting a title. The annotation places a data table component in the main
 * region alongside a script-backed system-info service component, and the method's only own work
 * is the title attribute.
 */
package gov.calridor.fasp2.dic.dicquery.sysinfo.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 系统基础信息查询页面对应
 * 
 */
public class SysinfoPage extends AbstractPageService {
	/**
	 * The config string names uidatatable as the main component, so the page's table is driven by
	 * that component's tableinfo setting rather than by anything this method returns.
	 */
	@PageConsole(url = "/fasp/dic/dicquery/sysinfo/index", 
			supconsole="/fasp/titlebtnedit",
			pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), 
			appid = "fasp", 
			config = "{main:uidatatable}", 
			region = "maindiv", 
			component = { 
					@PageComponent(serviceid = "dic_dicquery_SysInfo", id = "dic_dicquery_SysInfo", jsLib = "/fasp/dicquery/sysinfo/sysinfo.js", jsObjectName = "Ext.lt.dicquery.SysInfoService"),
					@PageComponent(serviceid = "uidatatable", id = "uidatatable", config = "{tableinfo:'tableinfo'}") })
	public Map<String, Object> sysInfoManageIndex(HttpServletRequest request, HttpServletResponse response, Map config)
			throws Exception {
		// The title is stored as a request attribute before the config is handed back, so it is
		// already set when the framework renders the page.
		request.setAttribute("fasp.title", "系统基础信息");
		return config;
	}
}
