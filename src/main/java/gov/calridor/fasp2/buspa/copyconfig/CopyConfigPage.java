/*
 * Registers the copy-control page at /buspa/copy/copyconfig with its JSP, script,
 * CopyConfigService and the bustoolbutton toolbar, and on each request hands the system style and
 * the incoming mould and voucher-type ids on to the page.
 */
package gov.calridor.fasp2.buspa.copyconfig;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.GlobalConfig;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

//单据复制控制PAGE类
public class CopyConfigPage extends AbstractPageService {
	@PageConsole(appid = "buspa", url = "/buspa/copy/copyconfig", page = "/buspa/copyconfig/copyconfig.jsp", jslib = "/buspa/copyconfig/copyconfig.js", config = "{uifunction:'toolbutton'}", component = {
			@PageComponent(serviceid = "CopyConfigService", id = "CopyConfigService"),
			@PageComponent(serviceid = "bustoolbutton", id = "toolbutton")})
	public Map<String, Object> ledgerAction(HttpServletRequest request, HttpServletResponse response, Map<String, Object> config) throws Exception {
		// SYSTEM_STYLE goes to the JSP as a request attribute, while the two ids travel in the
		// returned config map; a missing request parameter is stored as null.
		String systemStyle = GlobalConfig.getConfigData("SYSTEM_STYLE");
		String mouldid = request.getParameter("mouldid");
		String vchtypeid = request.getParameter("vchtypeid");
		// 将系统风格传给jsp
		request.setAttribute("SYSTEM_STYLE", systemStyle);
		config.put("mouldid", mouldid);
		config.put("vchtypeid", vchtypeid);
		return config;
	}
}
