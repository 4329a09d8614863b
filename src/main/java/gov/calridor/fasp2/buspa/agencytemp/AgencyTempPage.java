/*
 * Registers the one-off agency page: its script, JSP, template and four components, namely this
 * module's service, a toolbar, a query form and a checkbox datatable. The index action exposes the
 * system style to the JSP and returns the framework config unchanged.
 */
package gov.calridor.fasp2.buspa.agencytemp;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.GlobalConfig;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Page Service for temporary agencies
 */
public class AgencyTempPage extends AbstractPageService {
	
	/**
	 * The config string maps the queryform, uifunction and uidatatable roles to the component ids
	 * declared below. AgencyTempService sets request attributes under those same ids.
	 */
	@PageConsole(
		appid = "buspa",
		jslib ="/buspa/agencytemp/agencytemp.js",
		url="/buspa/agencytemp",
		page = "/buspa/agencytemp/agencytemp.jsp",
		pageTempltate = @PageTemplate(
			funcShow = "Ext.lt.agencytemp.Template"
		),
		config = "{queryform:'indiquerypanel',uifunction:'inditoolbuttonbar',uidatatable:'indiuidatatable'}",
		component = {
			@PageComponent(serviceid="buspaAgencyTempService",id ="buspaAgencyTempService"),
			@PageComponent(serviceid = "busfwtoolbutton", id = "inditoolbuttonbar"),
			@PageComponent(serviceid = "busfwqueryform", id = "indiquerypanel"),
			@PageComponent(serviceid = "busuidatatable", id = "indiuidatatable", config = "{tableinfo:'tableinfo',checkbox:true,title:'一次性单位列表'}")
	})
    public Map indexAction(HttpServletRequest request, HttpServletResponse response,Map config ) throws Exception {
		// Reads the SYSTEM_STYLE global setting and stores it as a request attribute so the JSP
		// can use it.
		String systemStyle = GlobalConfig.getConfigData("SYSTEM_STYLE");
		request.setAttribute("SYSTEM_STYLE", systemStyle);

        return config;
    }
}
