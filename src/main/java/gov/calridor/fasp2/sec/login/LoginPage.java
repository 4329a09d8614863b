/*
 * Defines the login page through the PageConsole annotation: its app id, script library, URL, JSP
 * template and one component bound to the fasp2.login service. index adds display settings to the
 * framework-supplied config map and returns that same map.
 */
package gov.calridor.fasp2.sec.login;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.GlobalConfig;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**登录页面定义
 */
public class LoginPage extends AbstractPageService{
	
	@PageConsole(appid="login",jslib="/fasp/ltext/ltext_template.js",url="/common/login",
			config="{main:[loginId]}",
			page="/fasp/template/template_login.jsp",component=@PageComponent(serviceid="fasp2.login", id="loginId"))
	public Map index(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception{
		config.put("pagestyle", GlobalConfig.getConfigData("SYSTEM_STYLE", "flatblue"));
		// This overwrites the SYSTEM_STYLE value put just above, so pagestyle always ends as
		// "default".
		config.put("pagestyle", "default");
		// The value comes from the WARNING_LANGUAGE_IS configuration entry and is passed to the
		// page unchanged.
		config.put("warning_language_is", GlobalConfig.getConfigData("WARNING_LANGUAGE_IS"));
		return config;
	}
}
