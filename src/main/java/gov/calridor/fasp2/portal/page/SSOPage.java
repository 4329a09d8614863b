/*
 * Single page for /portal/sso/index that places the ssomanager component in the main region under
 * the /fasp/title supconsole.
 */
package gov.calridor.fasp2.portal.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.server.AbstractPageService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SSOPage extends AbstractPageService {
		
	@PageConsole(appid ="portal", url ="/portal/sso/index", supconsole = "/fasp/title", region = "maindiv", component = { 
			@PageComponent(serviceid = "ssomanager", id = "ssomanager", region = "main") })
	public Map portalHomePage(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		// Only the title attribute is set; no style attribute or config entry is added before
		// config is returned.
		request.setAttribute("fasp.title", "单点登录设置");
		return config;
	}

}
