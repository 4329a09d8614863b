/*
 * Registers the business-system exchange-mode query page at a fixed URL, sets its title and
 * returns the framework config unchanged. The annotation declares a data table as the main region
 * component and attaches the exchange-mode query component, whose script performs the actual
 * lookups.
 */
package gov.calridor.fasp2.dic.dicquery.sysqueryinfo.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 业务系统方式查询页面
 * 
 * 
 */
public class SysQueryPage extends AbstractPageService {
	/**
	 * The same client script and object name are declared on the component class itself, so both
	 * declarations must be kept in step when either changes.
	 */
	@PageConsole(url = "/fasp/dic/dicquery/sysqueryinfo/index", 
			supconsole="/fasp/titlebtnedit",
			pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), 
			appid = "fasp", 
			config = "{main:uidatatable}", 
			region = "maindiv", 
			component = { 
					@PageComponent(serviceid = "dic_dicquery_SysQueryInfo", id = "dic_dicquery_SysQueryInfo", jsLib = "/fasp/dicquery/sysinfo/sysQueryinfo.js", jsObjectName = "Ext.lt.dicquery.SysQueryInfoService"),
					@PageComponent(serviceid = "uidatatable", id = "uidatatable", config = "{tableinfo:'tableinfo'}") })
	public Map<String, Object> sysQueryInfoManageIndex(HttpServletRequest request, HttpServletResponse response, Map config)
			throws Exception {
		// The title is set on the request before the config is returned, so the page template can
		// show it.
		request.setAttribute("fasp.title", "业务系统交换方式查询");
		return config;
	}
}
