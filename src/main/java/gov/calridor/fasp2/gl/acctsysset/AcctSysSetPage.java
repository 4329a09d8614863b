/*
 * Serves two framework pages for the general-ledger account system setup: a main page with a left
 * tree and a toolbar, and a table page with only a toolbar. Each action points the toolbar at its
 * own button path through a request attribute, adds one value to the config map the framework
 * passes in, and returns that same map for the page to use.
 */
package gov.calridor.fasp2.gl.acctsysset;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;

import gov.calridor.fasp2.gl.util.GLUtil;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 总账体系设置
 *
 * */
public class AcctSysSetPage extends AbstractPageService {
	/**
	 * Declares the main page; its config string binds the left-tree and toolbar roles to the
	 * lefttree and toolbuttonbar components listed below.
	 */
	@PageConsole(appid = "fasp", url = "/fasp/gl/acctsysset/acctsysset", page = "/gl/acctsysset/acctsysset.jsp", jslib = "/gl/acctsysset/acctsysset.js", pageTempltate = @PageTemplate(funcShow = "Ext.lt.gl.acctsysset"), config = "{uilefttree:'lefttree' , uifunction:'toolbuttonbar'  }", component = {
			@PageComponent(serviceid = "acctsyssetservice", id = "acctsyssetservice"),
			@PageComponent(serviceid = "busfwtoolbutton", id = "toolbuttonbar"),
			@PageComponent(serviceid = "busfwlefttree", id = "lefttree")})
	public Map acctsysAction(HttpServletRequest request, HttpServletResponse response,
			Map config) throws Exception {
		//设置工具栏按钮
		request.setAttribute("toolbuttonbar","/fasp/gl/acctsys/acctsysset/button");
		//区划编码
		String admdiv=GLUtil.getAdmdiv();
		// The division code comes from GLUtil, not from the request.
		config.put("admdiv", admdiv);
		return config;
	}
	
	/**
	 * The table page has no left tree, so only the service and toolbar components are wired.
	 */
	@PageConsole(appid = "fasp", url = "/fasp/gl/acctsysset/acctsyssettable", page = "/gl/acctsysset/acctsyssettable.jsp", jslib = "/gl/acctsysset/acctsyssettable.js", pageTempltate = @PageTemplate(funcShow = "Ext.lt.gl.acctsyssettable"), config = "{ uifunction:'toolbuttonbar'  }", 
			component = { 
			@PageComponent(serviceid = "acctsyssetservice", id = "acctsyssetservice"), 
			@PageComponent(serviceid = "busfwtoolbutton", id = "toolbuttonbar") })
	public Map acctsystableAction(HttpServletRequest request,HttpServletResponse response,Map config) throws Exception{
		//设置工具栏按钮
		request.setAttribute("toolbuttonbar","/fasp/gl/acctsys/acctsyssettable/button");
		//应用id
		String appid=request.getParameter("appid");
		// getParameter returns null when appid is absent, so config then holds null under appid.
		config.put("appid", appid);
		return config;
	}
	
	
	
}
