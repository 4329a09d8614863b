/*
 * Four page handlers prepare a data table for billboard pages: two admin-style pages with
 * single-row radio selection and two audit pages with multi-row checkbox selection. Each handler's
 * annotation declares the URL, JSP, template function, script and style libraries and the
 * components placed on the page, so the Java body only fills request attributes. Every handler
 * builds a fresh DataTableInfoDTO with editing switched off and stores it under the request
 * attribute tableinfo, the name the uidatatable component's config refers to. The two
 * /portal/billboard handlers skip the title and style attributes that the admin and audit handlers
 * set, and every handler returns the incoming config map unchanged.
 */
package gov.calridor.fasp2.portal.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.GlobalConfig;

import gov.calridor.fasp2.fw.ui.dto.DataTableInfoDTO;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BillBoardPage extends AbstractPageService {

	@PageConsole(appid = "fasp", url = "/portal/billboardadmin", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), csslib = "/fasp/ltext/style/fuds.css,/fasp/ltext/kindeditor/themes/default/default.css", jslib = "/fasp/public/ui_editpanel.js,/fasp/public/ui_editformpanel.js,/fasp/ltext/fuds-download.js,/fasp/ltext/kindeditor/kindeditor-min.js,/fasp/ltext/kindeditor/lang/zh_CN.js,/fasp/public/ui_editpanel.js,/fasp/public/ui_editformpanel.js", config = "{main:uidatatable}", region = "maindiv", supconsole = "/fasp/titlebtn", page = "/portal/template/portal_simple.jsp", component = { @PageComponent(serviceid = "uidatatable", id = "uidatatable", config = "{tableinfo:'tableinfo'}"), @PageComponent(serviceid = "portal.billboard", id = "billboard", jsLib = "/portal/js/portal_billboard_admin.js",
			viewid = "portal_billboard_admin", jsObjectName = "Ext.lt.portal.billboardadmin") })
	public Map billbordindex(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		// Created per call, so table settings are not shared between requests.
		DataTableInfoDTO tableinfo = new DataTableInfoDTO();
		// The style resolves in two steps: PORTAL_STYLE if configured, otherwise SYSTEM_STYLE,
		// otherwise the literal default; for example, with PORTAL_STYLE unset and SYSTEM_STYLE set
		// to flatblue, system_style becomes flatblue.
		request.setAttribute("system_style", GlobalConfig.getConfigData("PORTAL_STYLE", GlobalConfig.getConfigData("SYSTEM_STYLE", "default")));
		// Radio mode limits the admin table to one selected row, unlike the checkbox mode of the
		// audit pages.
		tableinfo.setRadio(true);
		tableinfo.setEdit(false);
		request.setAttribute("fasp.title", "公告管理");
		// The attribute key must stay tableinfo to match the value named in the uidatatable
		// component config {tableinfo:'tableinfo'}.
		request.setAttribute("tableinfo", tableinfo);
		// The config map is returned as received; this handler adds no entries to it.
		return config;
	}

	@PageConsole(appid = "fasp", url = "/portal/billboardaudit", csslib = "/fasp/ltext/style/fuds.css,/fasp/ltext/kindeditor/themes/default/default.css", jslib = "/fasp/public/ui_editpanel.js,/fasp/public/ui_editformpanel.js,/fasp/ltext/fuds-download.js,/fasp/ltext/kindeditor/kindeditor-min.js,/fasp/ltext/kindeditor/lang/zh_CN.js,/fasp/public/ui_editpanel.js,/fasp/public/ui_editformpanel.js", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), config = "{main:uidatatable}", region = "maindiv", supconsole = "/fasp/titlebtn", page = "/portal/template/portal_simple.jsp", component = { @PageComponent(serviceid = "uidatatable", id = "uidatatable", config = "{tableinfo:'tableinfo'}"), @PageComponent(serviceid = "portal.billboard", id = "billboard", jsLib = "/portal/js/portal_billboard_audit.js", viewid = "portal_billboard_audit", jsObjectName = "Ext.lt.portal.billboardaudit") })
	public Map billbordAudit(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		request.setAttribute("system_style", GlobalConfig.getConfigData("PORTAL_STYLE", GlobalConfig.getConfigData("SYSTEM_STYLE", "default")));
		DataTableInfoDTO tableinfo = new DataTableInfoDTO();
		// Checkbox mode lets the audit page select several rows at once, in contrast with the
		// single-row radio mode of the admin page.
		tableinfo.setCheckbox(true);
		tableinfo.setEdit(false);
		request.setAttribute("tableinfo", tableinfo);
		request.setAttribute("fasp.title", "公告审核");
		return config;
	}
	@PageConsole(appid = "fasp", url = "/portal/billboard/fasp", csslib = "/fasp/ltext/style/fuds.css,/fasp/ltext/kindeditor/themes/default/default.css", 
			jslib = "/fasp/ltext/fuds-download.js,/fasp/ltext/kindeditor/kindeditor-min.js,/fasp/ltext/kindeditor/lang/zh_CN.js,/fasp/public/ui_editpanel.js,/fasp/public/ui_editformpanel.js", 
			pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.layoutTemplate"), page = "/portal/template/portal_simple.jsp", config = "{main:[toolbutton,uidatatable,billboard],heights:['30',-50]}", component = { 
					@PageComponent(serviceid = "toolbutton", id = "toolbutton"),	
					@PageComponent(serviceid = "uidatatable", id = "uidatatable", config = "{tableinfo:'tableinfo'}"), 
					@PageComponent(serviceid = "portal.billboard", id = "billboard", jsLib = "/portal/js/portal_billboard_fasp.js", viewid = "portal_billboard_fasp", jsObjectName = "Ext.lt.portal.billboardadmin") })
	public Map billbordfasp(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		DataTableInfoDTO tableinfo = new DataTableInfoDTO();
		// Same table setup as the admin page; here the layout template stacks toolbutton,
		// uidatatable and billboard with the heights given in the annotation config, and no title
		// or style attribute is set.
		tableinfo.setRadio(true);
		tableinfo.setEdit(false);
		request.setAttribute("tableinfo", tableinfo);
		return config;
	}
	@PageConsole(appid = "fasp", url = "/portal/billboard/faspaudit", 
			jslib = "/fasp/ltext/fuds-download.js,/fasp/public/ui_editpanel.js,/fasp/public/ui_editformpanel.js",
			pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.layoutTemplate"),
			page = "/portal/template/portal_simple.jsp", config = "{main:[toolbutton,uidatatable,billboard],heights:['30',-50]}",
			component = { 
					@PageComponent(serviceid = "toolbutton", id = "toolbutton"),
					@PageComponent(serviceid = "uidatatable", id = "uidatatable", config = "{tableinfo:'tableinfo'}"),
					@PageComponent(serviceid = "portal.billboard", id = "billboard", jsLib = "/portal/js/portal_billboard_faspaudit.js", 
							viewid = "portal_billboard_faspaudit", jsObjectName = "Ext.lt.portal.billboardfaspaudit") })
	public Map billbordfaspaudit(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		DataTableInfoDTO tableinfo = new DataTableInfoDTO();
		// Multi-row selection as on the audit page, again without the title and style attributes.
		tableinfo.setCheckbox(true);
		tableinfo.setEdit(false);
		request.setAttribute("tableinfo", tableinfo);
		return config;
	}
}
