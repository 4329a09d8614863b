/*
 * Declares the control-element configuration page for the framework. The annotation on
 * loadComponent sets the page's URL, JSP and scripts, and puts a toolbar, the ctrlElementService
 * component and a rule data table over table code GLCTRLCON on the page. When the page loads,
 * loadComponent adds one request attribute and returns the incoming config unchanged.
 */
package gov.calridor.fasp2.gl.ctrlelement.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 科目要素控制配置组件
 * 
 * <p>	<b>组件所在的业务模块名：</b>控制要素配置组件
 * <p>	<b>该组件要实现的功能：</b>控制要素定义、配置
 */
public class CtrlElementPage extends AbstractPageService{
	 @PageConsole(
			 appid = "fasp",
			 jslib = "/gl/ctrlelement/page.js,/gl/ctrlelement/ctrlelement.js",
			 url = "/fasp/gl/ctrlelement/index", 
			 page = "/gl/ctrlelement/ctrlelement.jsp", 
			 config="{uifunction:'fasptoolbuttonbar',uidatatablerule:'faspuidatatablerule'}",
			 pageTempltate=@PageTemplate(
					 funcShow="Ext.lt.fasp.ctrlelementpage"),
			 component = { 
		     @PageComponent(serviceid = "busfwtoolbutton", 
		              		id ="fasptoolbuttonbar",
					    	  config="{querybanner:false}"), 
			 @PageComponent(serviceid = "ctrlElementService", 
					 		id ="ctrlElementService"),
			@PageComponent(serviceid = "uiRuledatatable",id="faspuidatatablerule ",
			           		config = "{ruledatas:datas,tablecode:'GLCTRLCON'}")
		})
	    @Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		// The key is the same as the toolbar component's id, and the value is this page's own url
		// with a ".page" suffix.
		request.setAttribute("fasptoolbuttonbar", "/fasp/gl/ctrlelement/index.page");
		return config;
	}
	
}
