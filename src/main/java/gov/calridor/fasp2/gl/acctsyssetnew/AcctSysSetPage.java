/*
 * Serves the two account-set maintenance pages. Each @PageConsole method binds a URL to its JSP,
 * its script and its page components. The framework calls the method, which fills the config map
 * the page receives. Both methods point the toolbuttonbar component at a button path through a
 * request attribute, then return the config they were given with one value added.
 */
package gov.calridor.fasp2.gl.acctsyssetnew;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;

import gov.calridor.fasp2.gl.util.GLUtil;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 账套信息维护页面服务
 * 
 *
 */
public class AcctSysSetPage extends AbstractPageService {
	/**
	 * The config keys uilefttree and uifunction refer to the component ids lefttree and
	 * toolbuttonbar declared in this same annotation.
	 */
	@PageConsole(
			appid="fasp",url="/fasp/gl/acctsyssetnew/acctsysset",page="/gl/acctsyssetnew/acctsysset.jsp",jslib="/gl/acctsyssetnew/acctsysset.js",
			pageTempltate=@PageTemplate(funcShow="Ext.lt.gl.acctsyssetnew"),
			config="{uilefttree:'lefttree' , uifunction:'toolbuttonbar'  }",
			component={
				@PageComponent(serviceid="acctsyssetnewservice",id="acctsyssetnewservice"),
				@PageComponent(serviceid="busfwtoolbutton",id="toolbuttonbar"),
				@PageComponent(serviceid="busfwlefttree",id="lefttree")
			}
	)
	public Map acctsysAction(HttpServletRequest request, HttpServletResponse response, Map config)throws Exception {
		request.setAttribute("toolbuttonbar","/fasp/gl/acctsys/acctsysset/button");
		
		//获取当前系统行政区划信息
		String admdiv = GLUtil.getAdmdiv();
		
		// The page reads the current administrative division from config under admdiv, as
		// GLUtil.getAdmdiv returns it.
		config.put("admdiv", admdiv);
		
		return config;
	}
	
	@PageConsole(
			appid="fasp",url="/fasp/gl/acctsyssetnew/acctsyssettable",page="/gl/acctsyssetnew/acctsyssettable.jsp",jslib="/gl/acctsyssetnew/acctsyssettable.js",
			pageTempltate=@PageTemplate(funcShow="Ext.lt.gl.acctsyssetnewtable"),
			config="{ uifunction:'toolbuttonbar'  }",
			component={
				@PageComponent(serviceid="acctsyssetnewservice",id="acctsyssetnewservice"),
				@PageComponent(serviceid="busfwtoolbutton",id="toolbuttonbar")
				}
	)
	public Map acctsystableAction(HttpServletRequest request, HttpServletResponse response, Map config)throws Exception {
		request.setAttribute("toolbuttonbar", "/fasp/gl/acctsys/acctsyssettable/button");
		
		String appid = request.getParameter("appid");
		// getParameter yields null when the request has no appid parameter, and that is the value
		// put under appid.
		config.put("appid", appid);
		
		return config;
	}
}
