/*
 * Portal entry pages: the login handler picks the theme, and the home, business, template, home2
 * and unit pages feed style, title and layout settings to their JSP templates. The login handler
 * reads themes through the portal theme service and may write the chosen theme into the global
 * PORTAL_STYLE setting, which the other handlers then read with a fallback to SYSTEM_STYLE and
 * finally default. /portal/home and /portal/business name /portal/template, the URL of
 * portalTemplate in this class, as their supconsole. keeponline carries no page annotation and
 * refreshes the current user's activity time.
 */
package gov.calridor.fasp2.portal.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.portal.dto.PortalThemeDTO;
import gov.calridor.fasp2.portal.service.IPortalThemeService;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HomePage extends AbstractPageService {

	/**
	 * Looks the bean up by name on every call instead of caching it, so portalLogin performs two
	 * lookups when it reaches the current-theme branch.
	 */
	public IPortalThemeService getPortalThemeService() {
		return (IPortalThemeService) ServiceFactory.getBean("portaltheme.service");
	}
	
	@PageConsole(url = "/portal/login", page = "/portal/template/application_template.jsp", appid = "portal", config = "{main:[loginId]}", component = { @PageComponent(serviceid = "portal.login", id = "loginId") })
	public Map portalLogin(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		String themeStyle = "default";
		String parentTheme = "";
		int isLogoTheme = 0;
		String isFromJump = request.getParameter("fromjump");//从业务跳转到登陆页面标记
		PortalThemeDTO jumpPageTheme = this.getPortalThemeService().findJumpPageTheme();//从业务跳转到登陆页面时的风格
		// The jump theme wins only when the fromjump parameter is absent and a jump theme exists;
		// then the current theme is never read and PORTAL_STYLE is left alone. Example: no
		// fromjump and a jump theme of blue give request parenttheme blue and config jumpPagestyle
		// blue, while config parenttheme stays empty and isLogoTheme stays 0.
		if (isFromJump==null&&jumpPageTheme != null) {
			String jumpPageStyle = jumpPageTheme.getTheme();
			request.setAttribute("parenttheme", jumpPageStyle);
			config.put("jumpPagestyle", jumpPageStyle);
		} else {
			// Otherwise the current theme supplies style, parent theme and logo flag; with no
			// current theme the values default, empty string and 0 remain.
			PortalThemeDTO theme = this.getPortalThemeService().findCurrentTheme();
			if (theme != null) {
				themeStyle = theme.getTheme();
				// A null parent is kept as the empty string so the equals check below never runs
				// on null.
				if (theme.getParentTheme() != null) {
					parentTheme = theme.getParentTheme();
				}
				isLogoTheme = theme.getIsLogoTheme();
			}
			// The parent theme reaches the request only for a logo theme (flag 1) with a non-empty
			// parent.
			if(isLogoTheme==1 && !parentTheme.equals("")) {
				request.setAttribute("parenttheme", parentTheme);
			}
			// The # fallback makes an unset PORTAL_STYLE compare unequal, so the first login
			// writes the current theme into the portal configuration; later logins write only when
			// the theme has changed.
			if (!themeStyle.equals(GlobalConfig.getConfigData("PORTAL_STYLE", "#"))) {
				GlobalConfig.updateConfigData("PORTAL_STYLE", themeStyle, "portal");
			}
		}
		// Both keys are put on every path, including the jump path where they still hold their
		// initial values.
		config.put("parenttheme", parentTheme);
		config.put("isLogoTheme", isLogoTheme);
		return config;
	}

	@PageConsole(url = "/portal/homepage", appid = "portal", page = "/portal/template/application_template.jsp", 
			pageTempltate = @PageTemplate(funcShow = "Ext.lt.portal.template"), component = { 
					@PageComponent(serviceid = "topmenu", id = "portaltopmenu", region = "topmenudiv"),
					@PageComponent(serviceid = "fulltextsearch", id = "fulltextsearch",  region = "allsysqrydiv"),
					@PageComponent(serviceid = "basefunction", id = "basefunction", region = "sysbtnareadiv"),
					@PageComponent(serviceid = "globalcontrol", id = "globalcontrol", region = "togglebtnarea"),
					@PageComponent(serviceid = "windowtab", id = "windowtab", region = "windowtabdiv"),
					@PageComponent(serviceid = "userinfo", id = "userinfo", region = "userinfodiv"),
					@PageComponent(serviceid = "portalhomepage", id = "portalhomepage", region = "sysdefaultdiv"),
					@PageComponent(serviceid = "progress", id = "progress",region = "progressdiv") })
	public Map index(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		// The session copy uses SYSTEM_STYLE alone with flatblue as fallback, while the request
		// copy prefers PORTAL_STYLE and falls back to default, so the two can differ.
		getSession().setAttribute("system_style", GlobalConfig.getConfigData("SYSTEM_STYLE", "flatblue"));
		request.setAttribute("system_style", GlobalConfig.getConfigData("PORTAL_STYLE", GlobalConfig.getConfigData("SYSTEM_STYLE", "default")));
		config.put("pagestyle", GlobalConfig.getConfigData("PORTAL_STYLE", GlobalConfig.getConfigData("SYSTEM_STYLE", "default")));
		config.put("pagetitle", GlobalConfig.getConfigData("SYSTEM_TITLE", "金财工程应用支撑平台"));
		return config;
	}
	
	@PageConsole(url = "/portal/home", appid = "portal",jslib="/portal/js/portal_default.js" , supconsole = "/portal/template", 
		pageTempltate = @PageTemplate(funcShow = "Ext.lt.portal.template.homepage"))
	public Map portalHomePage(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		// These four values are stored in the session as strings, not booleans or numbers, so they
		// remain for later requests in the same session.
		request.getSession().setAttribute("isMessage", "1"); 
		request.getSession().setAttribute("msgrefreshtime", "30000");
		request.getSession().setAttribute("popflag", "true");
		request.getSession().setAttribute("showflash", "true");
		return config;
	}
	@PageConsole(url = "/portal/business", appid = "portal",jslib="/portal/js/flatblue/portal_default.js" , supconsole = "/portal/template", 
	config="{main:businesscontent}",pageTempltate = @PageTemplate(funcShow = "Ext.lt.portal.template.businesstemplate"), component = { @PageComponent(serviceid = "businesscomponent", id = "businesscontent") }) 
	public Map portalBusinessPage (HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		return config;
	}
	
	@PageConsole(url = "/portal/template", appid = "portal",  
			pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.drawDivTemplate"), component = { 
					@PageComponent(serviceid = "topmenu", id = "portaltopmenu", region = "topmenudiv"),
					@PageComponent(serviceid = "fulltextsearch", id = "fulltextsearch",  region = "allsysqrydiv"),
					@PageComponent(serviceid = "basefunction", id = "basefunction", region = "sysbtnareadiv"),
					@PageComponent(serviceid = "globalcontrol", id = "globalcontrol", region = "togglebtnareadiv"),
					@PageComponent(serviceid = "windowtab", id = "windowtab", region = "windowtabdiv"),
					@PageComponent(serviceid = "userinfo", id = "userinfo", region = "userinfodiv"),
					@PageComponent(serviceid = "progress", id = "progress",region = "progressdiv"),
					@PageComponent(serviceid = "messagetips", id = "messagetips",region = "msgdiv") })
	public Map portalTemplate(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		return config;
	}
	
	@PageConsole(url = "/portal/home2", appid = "portal", jslib = "/portal/js/portal_home.js,/fasp/ltext/kindeditor/jq_scroll.js,/fasp/public/ui_toolbuttonbar.js", 
		page = "/portal/template/application_template.jsp", 
		pageTempltate = @PageTemplate(funcShow = "Ext.lt.portal.homepage"), 
		config = "{left1:userinfo,left2:taskcomponent,right1:noticecomponent,right2:billboardcomponent,top:shortcutcomponent}",
		component = { 
				@PageComponent(serviceid = "taskcomponent", id = "taskcomponent"),
				@PageComponent(serviceid = "ssoportal", id = "ssoportal", region = "ssocmp"),
				@PageComponent(serviceid = "userinfo", id = "userinfo",config="{'page':'home2'}"),
				@PageComponent(serviceid = "portal.billboard", id = "billboardcomponent"),
				@PageComponent(serviceid = "shortcutcomponent", id = "shortcutcomponent"),
				@PageComponent(serviceid = "noticecomponent", id = "noticecomponent") })
	public Map portalHome2(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		request.setAttribute("system_style", GlobalConfig.getConfigData("PORTAL_STYLE", GlobalConfig.getConfigData("SYSTEM_STYLE", "default")));
		config.put("pagestyle", GlobalConfig.getConfigData("PORTAL_STYLE", GlobalConfig.getConfigData("SYSTEM_STYLE", "default")));
		// showUserInfo is true only when the resolved style is exactly deepblue; calling equals on
		// the literal keeps a null style from throwing.
		config.put("showUserInfo",  "deepblue".equals(GlobalConfig.getConfigData("PORTAL_STYLE", GlobalConfig.getConfigData("SYSTEM_STYLE", "default"))));
		return config;
	}

	@PageConsole(url = "/portal/unithome", appid = "portal", page="/portal/template/unit_home.jsp",
		pageTempltate = @PageTemplate(funcShow = "Ext.lt.portal.unittemplate"), 
		component = { 
				@PageComponent(serviceid = "itemlistcomponent", id = "itemlistcomponent", region = "itemlistdiv"),
				@PageComponent(serviceid = "detailmenucomponent", id = "detailmenucomponent", region = "detailmenudiv")})
	public Map portalUnithome(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		String sytle = GlobalConfig.getConfigData("PORTAL_STYLE", GlobalConfig.getConfigData("SYSTEM_STYLE", "default"));
		request.setAttribute("system_style", sytle);
		config.put("pagestyle", sytle);
		// wheight is the raw h request parameter, a string, and null when the parameter is absent.
		config.put("wheight", request.getParameter("h"));
		return config;
	}
	
	/**
	 * Calls setLastActivityTime on the user info returned by SecureUtil.getCurrentUserInfo and
	 * returns the fixed string CQ.
	 */
	public String keeponline(){
		SecureUtil.getCurrentUserInfo().setLastActivityTime();	
		return "CQ";
	}
}
