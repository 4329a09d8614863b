/*
 * Single page for /portal/ssoLogin that hosts the portal.ssoLogin component on the application
 * template and passes the system style through config.
 */
package gov.calridor.fasp2.portal.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.GlobalConfig;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SSOEntryPage extends AbstractPageService {
	
	@PageConsole(url = "/portal/ssoLogin", page = "/portal/template/application_template.jsp", 
			appid = "portal", component = { @PageComponent(serviceid = "portal.ssoLogin", id = "ssoLoginId") })
	public Map portalLogin(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		// Reads SYSTEM_STYLE through the one-argument call, with no PORTAL_STYLE preference and no
		// default, unlike the other portal pages.
		config.put("pagestyle",GlobalConfig.getConfigData("SYSTEM_STYLE"));
		return config;
	}
}
