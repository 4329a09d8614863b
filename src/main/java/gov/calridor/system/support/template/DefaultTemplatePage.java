/*
 * Registers page handlers with the zenmelin page framework through @PageConsole annotations. Each
 * one ties a URL under appid common to a JSP page. Most also name a client-side drawing function
 * and a set of components, each bound to a page region by serviceid, region and id. The methods
 * hand back the config map they receive, so the layout comes from the annotations; the first two
 * also store one entry before returning.
 */
package gov.calridor.system.support.template;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DefaultTemplatePage extends AbstractPageService {

	@PageConsole(appid="common", url="/template/default",page="/template/default/template_default.jsp",
			pageTempltate=@PageTemplate(funcShow="fasp.template.common.Template"))
	public Map DefaultTemplate(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		// Adds key aa with value bb to the caller's map in place. The same map object is returned,
		// so whoever holds it sees the entry.
		config.put("aa", "bb");
		return config;
	}
	
	@PageConsole(appid="common", url="/template/window",page="/template/default/template_window.jsp")
	public Map WindowTemplate(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		// Same entry as the default page; this window page names no drawing function or
		// components.
		config.put("aa", "bb");
		return config;
	}
	
	@PageConsole(appid="common", url="/fasp2/faspdicdefault",
			pageTempltate=@PageTemplate(funcShow="Ext.lt.template.drawDivTemplate"),	
			page="/template/dic/template_lefttree.jsp", component={@PageComponent(serviceid="lefttree",region="lefttreediv",id="lefttree"),
			@PageComponent(serviceid="toolbutton",region="toolbuttondiv",id="toolbutton"),
			@PageComponent(serviceid="uidatatable",region="maindiv",id="uidatatable")})
	public Map dicTemplate(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		// Tree, tool button bar and data table are placed in the lefttreediv, toolbuttondiv and
		// maindiv regions of template_lefttree.jsp.
		return config;
	}
	
	@PageConsole(appid="common", url="/fasp2/faspdedsdefault",
			csslib="/fasp/style/fasplogo.css",
			pageTempltate=@PageTemplate(funcShow="Ext.lt.template.drawDivTemplate"),	
			page="/template/dic/template_lefttree.jsp", component={@PageComponent(serviceid="lefttree",region="lefttreediv",id="lefttree"),
			@PageComponent(serviceid="fasp.logo",region="logodiv",id="fasp_logo")
			})
	public Map dedsTemplate(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		// Same tree JSP as the dictionary layout, but with only the tree and a logo component,
		// plus the logo stylesheet.
		return config;
	}
	
	@PageConsole(appid="common", url="/fasp2/faspdicnoleft",
			pageTempltate=@PageTemplate(funcShow="Ext.lt.template.drawDivTemplate"),	
			page="/template/dic/template_nolefttree.jsp", component={
					@PageComponent(serviceid="toolbutton",region="toolbuttondiv",id="toolbutton"),
					@PageComponent(serviceid="uidatatable",region="maindiv",id="uidatatable")})
	public Map dicNoLeftTreeTemplate(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		// Uses the no-tree JSP with only the button bar and the data table.
		return config;
	}
	
	@PageConsole(appid="common", csslib="/fasp/style/fasplogo.css", url="/fasp2/faspdictabledefault",
			pageTempltate=@PageTemplate(funcShow="Ext.lt.template.drawDivTemplate"),	
			page="/template/dic/template_nolefttree.jsp", 
			component=@PageComponent(serviceid="fasp.logo",region="logodiv",id="fasp_logo")
					)
	public Map dictableTemplate(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		// No-tree JSP holding just the logo component, given as a single annotation without
		// braces.
		return config;
	}
	
}
