/*
 * Declares two portal page entries with @PageConsole annotations. Each binds a URL to a JSP page
 * and to named page components. Both handler methods return the incoming config map unchanged, so
 * what each page shows comes only from its annotation settings.
 */
package gov.calridor.fasp2.fw.portal.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <ul>
 * <li>函数中文名: 应用系统登陆后门户</li>
 * <li>函数英文名：user</li>
 * <li>功能说明：完成用户登陆后系统默认显示的门户</li>
 * </ul>
 *
 */

public class HomePage extends AbstractPageService{
	
	/**
	 * The config string maps the title and main template areas to the logo and submenu component
	 * ids declared below.
	 */
	@PageConsole(appid = "fasp",
			url="/fasp/home",
			pageTempltate=@PageTemplate(funcShow = "Ext.lt.fasp.template.titleBtnEp"),
			page="/fasp/template/template_portal.jsp",
			config="{title:logo,main:submenu}",
			component={@PageComponent(serviceid="fasp.logo",id="logo"),
					@PageComponent(serviceid="fasp.submenu",id="submenu")
					})
	public Map user(HttpServletRequest request, HttpServletResponse response, Map config)
			throws Exception {
		return config;
	}
	/**
	 * The listed scripts are joined by commas into one jslib string, and the main area is filled
	 * by the busindex component.
	 */
	@PageConsole(appid = "fasp",jslib="/portal/js/portal_businesspage.js,/fasp/public/ui_toolbuttonbar.js,/fasp/public/ui_editpanel.js,/fasp/public/ui_editformpanel.js,/fasp/ltext/fuds-download.js,/fasp/ltext/kindeditor/kindeditor-min.js," 
					   +"/fasp/ltext/kindeditor/lang/zh_CN.js,"
					   +"/fasp/public/ui_editpanel.js,"
					   + "/fasp/public/ui_editformpanel.js",
			url="/fasp/busindex",
			page="/portal/template/application_template.jsp",
			config="{main:busindex}",
			component=@PageComponent(serviceid="fasp.busindex",id="busindex"))
	public Map busindex(HttpServletRequest request, HttpServletResponse response, Map config)
			throws Exception {
		return config;
	}

}
