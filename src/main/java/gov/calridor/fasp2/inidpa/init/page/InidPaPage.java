/*
 * Registers a page through the framework's page-console annotation, which maps the request URL to
 * a JSP, a script library and a div-based template. It also draws a left tree component into the
 * lefttreediv region. The handler returns the supplied page configuration, so what the page shows
 * is set by the annotation.
 */
package gov.calridor.fasp2.inidpa.init.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class InidPaPage extends AbstractPageService {

	/**
	 * 首页面
	 * 
	 * @param request 请求
	 * @param response 响应
	 * @param config 页面配置
	 * @return 页面配置
	 * @throws Exception
	 */
	@PageConsole(appid = "buspa", url = "/buspa/inidpa/inidPaPage", page = "/pa/indipa/inidpa.jsp",
	jslib = "/pa/indipa/inidpa.js", 
	pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.drawDivTemplate")
	, component = {
	//绘制左树
	@PageComponent(serviceid = "buslefttree", id = "lefttreediv", region = "lefttreediv", 			
			config = "{w:true}"),
	})
	public Map index(HttpServletRequest request, HttpServletResponse response,
			Map config) throws Exception {
	
		String token = request.getParameter("appid");
		// The config map goes back as received, so nothing read from the request changes the page.
		return config;
	}
}
