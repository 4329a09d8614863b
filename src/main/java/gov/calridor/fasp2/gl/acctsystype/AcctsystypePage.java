/*
 * Registers the page for /fasp/gl/acctsystype/index through PageConsole, which names the JSP, the
 * script library, the toolbar component and the gl.acctsystype.acctsystypeservice component that
 * AcctsystypeService declares. indexAction sets only two request attributes, the toolbar path
 * pattern and the page title under tilte, and returns the config it was given.
 */
package gov.calridor.fasp2.gl.acctsystype;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AcctsystypePage  extends AbstractPageService{
	
	@PageConsole(appid="fasp",url="/fasp/gl/acctsystype/index",jslib="/gl/acctsystype/acctsystype.js", config = "{uifunction:'toolbutton',uidatatable:'datatable',editform:'editform'}",
	component={@PageComponent(id="gl_acctsystype_acctsystypeservice",serviceid="gl.acctsystype.acctsystypeservice"),//注册服务
			   @PageComponent(id="toolbutton",serviceid="busfwtoolbutton",config="{querybanner:false,background:false}"),
			   },
			   pageTempltate=@PageTemplate(funcShow ="Ext.lt.gl.acctsystype"),
			   page="/gl/acctsystype/acctsystype.jsp")
	public Map indexAction(HttpServletRequest request,
			HttpServletResponse response, Map config)
			throws Exception {
		request.setAttribute("toolbutton", "/fasp/gl/acctsystype/*");
		request.setAttribute("tilte", "账套定义");
		return config;
	}
	
}
