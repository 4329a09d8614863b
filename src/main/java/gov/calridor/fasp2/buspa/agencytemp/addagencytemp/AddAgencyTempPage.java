/*
 * Sets up the page that adds an agency report template: the annotation binds the URL to its JSP,
 * script and two components (an edit form and a toolbar), and indexAction puts the system style
 * and the component keys on the request before the framework renders the page. Existing request
 * attributes are kept, so an earlier handler's values win over the default key.
 */
package gov.calridor.fasp2.buspa.agencytemp.addagencytemp;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.GlobalConfig;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * 单位报表模板添加页面
 */
public class AddAgencyTempPage extends AbstractPageService {
	static Logger logger = Logger.getLogger(AddAgencyTempPage.class);
	@PageConsole(appid = "buspa", jslib = "/buspa/agencytemp/addagencytemp/addagencytemp.js", url = "/buspa/agencytemp/addagencytemp", page = "/buspa/agencytemp/addagencytemp/addagencytemp.jsp", pageTempltate = @PageTemplate(funcShow = "Ext.lt.agencytemp.AddTemplate"), config = "{buseditform:'indieditformpanel',uifunction:'inditoolbuttonbar'}", component = {
		@PageComponent(serviceid = "buseditform", id = "indieditformpanel"),
		@PageComponent(serviceid = "busfwtoolbutton", id = "inditoolbuttonbar") })
	public Map indexAction(HttpServletRequest request,HttpServletResponse response,Map config) throws Exception {
		// The style value is read from global configuration on each request and exposed to the JSP
		// under the same name.
		String systemStyle = GlobalConfig.getConfigData("SYSTEM_STYLE");
		request.setAttribute("SYSTEM_STYLE", systemStyle);
		// 获取到当前页面的key
		String key = "/buspa/agencytemp/addagencytemp";
		// 在编辑区中添加属性
		if (request.getAttribute("indieditformpanel") == null) {
			request.setAttribute("indieditformpanel", key);
		}
		if (request.getAttribute("indieditformpanel") == null) {
			logger.error("\n>>>>>>没有找到该页面【编辑区】配置信息");
		}
		// 在按钮区中添加属性
		if (request.getAttribute("inditoolbuttonbar") == null) {
			request.setAttribute("inditoolbuttonbar", key);
		}
		if (request.getAttribute("inditoolbuttonbar") == null) {
			logger.error("\n>>>>>>没有找到该页面【按钮区】配置信息");
		}
		// The incoming config map is returned unchanged.
		return config;
	}
}
