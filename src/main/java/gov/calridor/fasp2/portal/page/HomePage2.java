/*
 * Two pages whose whole setup sits in their annotations: /fasp/home places the portal.logo
 * component in the title area and portal.submenu in the main area, and /portal/busindex places
 * portal.busindex in the main area of the application template. Neither body touches the request;
 * each returns the config map it receives.
 */
package gov.calridor.fasp2.portal.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HomePage2 extends AbstractPageService {
	@PageConsole(appid = "fasp", url = "/fasp/home", pageTempltate = @PageTemplate(funcShow = "Ext.lt.fasp.template.titleBtnEp"), page = "/fasp/template/template_portal.jsp", config = "{title:logo,main:submenu}", component = { @PageComponent(serviceid = "portal.logo", id = "logo"),
			@PageComponent(serviceid = "portal.submenu", id = "submenu") })
	public Map user(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		return config;
	}
	
	@PageConsole(appid = "portal", jslib = "/portal/js/portal_businesspage.js,/fasp/public/ui_toolbuttonbar.js,/fasp/public/ui_editpanel.js,/fasp/public/ui_editformpanel.js,/fasp/ltext/fuds-download.js,/fasp/ltext/kindeditor/kindeditor-min.js,/fasp/ltext/kindeditor/lang/zh_CN.js,/fasp/public/ui_editpanel.js,/fasp/public/ui_editformpanel.js", url = "/portal/busindex", 
		page = "/portal/template/application_template.jsp", config = "{main:busindex}", component = { @PageComponent(serviceid = "portal.busindex", id = "busindex") })
	public Map busindex(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		return config;
	}
}
