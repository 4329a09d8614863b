/*
 * Opens the area configuration page, whose console annotation binds its URL, JSP, script and
 * component service, and passes the SYSTEM_STYLE global setting to the JSP as a request attribute.
 */
package gov.calridor.fasp2.buspa.uigrouparea;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.GlobalConfig;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UIGroupAreaPage extends AbstractPageService {
	/**
	 * 单据版面配置
	 */
	@PageConsole(
			url="/buspa/uigrouparea",
			appid="buspa",
			page="/buspa/uigrouparea/uigrouparea.jsp",
			jslib="/buspa/uigrouparea/uigrouparea.js",
			pageTempltate=@PageTemplate(
					funcShow="Ext.lt.uigrouparea.Template"
			),
			component=@PageComponent(
					serviceid = "buspaUIGroupAreaServic",
					id = "buspaUIGroupAreaServic"
			)
	)
	public Map indexAction(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		// The config is returned unchanged; the request attribute is the only thing this method
		// adds.
		String systemStyle = GlobalConfig.getConfigData("SYSTEM_STYLE");
		request.setAttribute("SYSTEM_STYLE", systemStyle);
		return config;
	}
}
