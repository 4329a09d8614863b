/*
 * Three notice pages: a management list, an audit list and a page showing all notices. The first
 * two pair a uidatatable with an editform and a notice service component, setting the table's
 * selection mode directly in the component config (radio for management, checkbox for audit)
 * rather than through a DataTableInfoDTO. Each handler sets system_style from PORTAL_STYLE,
 * falling back to SYSTEM_STYLE and then default, and returns the config map unchanged.
 */
package gov.calridor.fasp2.portal.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.GlobalConfig;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class NoticeManagePage extends AbstractPageService {
	
	@PageConsole(appid = "fasp", url = "/portal/notice/index", csslib = "/fasp/ltext/style/fuds.css,/fasp/ltext/kindeditor/themes/default/default.css", 
		    jslib = "/fasp/public/ui_editpanel.js,/fasp/public/ui_editformpanel.js,/fasp/ltext/fuds-download.js,/fasp/ltext/kindeditor/kindeditor-min.js,/fasp/ltext/kindeditor/lang/zh_CN.js,/fasp/public/ui_editpanel.js,/fasp/public/ui_editformpanel.js",
			pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), config = "{main:uidatatable}",
			region = "maindiv", supconsole = "/fasp/titlebtnquery", page = "/portal/template/portal_simple.jsp", 
			component = { 
						@PageComponent(serviceid = "uidatatable", id = "uidatatable", config="{radio:true}"),
						@PageComponent(id="editformNotice",serviceid="editform", config="{columnsize:1,labelwidth:120}"),
						@PageComponent(serviceid = "portal.notice.index", id = "noticeIndexPageId")
						})
	public Map noticeIndex(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		// The management page uses the /fasp/titlebtnquery supconsole, whereas the audit page uses
		// /fasp/titlebtn.
		request.setAttribute("fasp.title", "通知管理");
		// With PORTAL_STYLE unset and SYSTEM_STYLE set to flatblue, system_style becomes flatblue.
		request.setAttribute("system_style", GlobalConfig.getConfigData("PORTAL_STYLE", GlobalConfig.getConfigData("SYSTEM_STYLE", "default")));
		return config;
	}
	
	
	@PageConsole(url = "/portal/noticeaudit/index", appid = "fasp", csslib = "/fasp/ltext/style/fuds.css,/fasp/ltext/kindeditor/themes/default/default.css", 
			jslib = "/fasp/public/ui_editpanel.js,/fasp/public/ui_editformpanel.js,/fasp/ltext/fuds-download.js,/fasp/ltext/kindeditor/kindeditor-min.js,/fasp/ltext/kindeditor/lang/zh_CN.js,/fasp/public/ui_editpanel.js,/fasp/public/ui_editformpanel.js",
			pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), config = "{main:uidatatable}",
			region = "maindiv", supconsole = "/fasp/titlebtn", page = "/portal/template/portal_simple.jsp", 
			component = { 
					@PageComponent(serviceid = "uidatatable", id = "uidatatable", config = "{checkbox:true}"),
					@PageComponent(id="viewformNotice",serviceid="editform", config="{columnsize:1,labelwidth:80}"),
					@PageComponent(serviceid = "portal.noticeAudit.index", id = "noticeAuditIndexPageId"),
					})
	public Map noticeAuditIndex(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		// On the audit page the editform component has the id viewformNotice and a narrower label
		// width of 80 instead of 120.
		request.setAttribute("fasp.title", "通知审核");
		request.setAttribute("system_style", GlobalConfig.getConfigData("PORTAL_STYLE", GlobalConfig.getConfigData("SYSTEM_STYLE", "default")));
		return config;
	}
	@PageConsole(appid = "fasp", url = "/portal/notice/allindex", csslib = "/fasp/ltext/style/fuds.css", 
			jslib = "/fasp/ltext/fuds-download.js", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.layoutTemplate"),  
			page = "/portal/template/application_template.jsp", config = "{main:[noticeAllIndexPage]}",
			region = "maindiv", 
			component={
						@PageComponent(serviceid = "portal.noticeAudit.index", id = "noticeAllIndexPage", jsLib = "/portal/js/portal_notice_allin.js", viewid = "noticeAllIndexPage", 
									jsObjectName = "Ext.lt.portal.noticeAll")
		})
	public Map noticeAllInPage(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		// The all-notices page reuses the portal.noticeAudit.index service under a different id
		// and view id, loads its own script object and sets no title.
		request.setAttribute("system_style", GlobalConfig.getConfigData("PORTAL_STYLE", GlobalConfig.getConfigData("SYSTEM_STYLE", "default")));
		return config;
	}
	
}
