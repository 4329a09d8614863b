/*
 * Serves as the entry action of the no-paper management page. The annotation binds the URL to the
 * JSP, the script library and the page template, and registers the management service and a left
 * business tree as components. The action then hands the system style and the requested appid to
 * the page.
 */
package gov.calridor.fasp2.buspa.nopapermanage;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.GlobalConfig;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class NoPaperManagePage extends AbstractPageService {

	/**
	 * <pre>
	 * 构造函数
	 * </pre>
	 */
	public NoPaperManagePage() {
		super();
	}

	/**
	 * <pre>
	 * 无纸化管理页面入口
	 * </pre>
	 * @param request
	 * @param response
	 * @param config
	 * @return
	 */
	@PageConsole(appid = "buspa", 
					url = "/buspa/nopapermanage/nopapermanagePage", 
					page = "/buspa/nopapermanage/nopapermanage.jsp", 
					jslib = "/buspa/nopapermanage/nopapermanage.js",
					pageTempltate = @PageTemplate(
										funcShow = "Ext.lt.pa.nopaper")
					,component = {
									@PageComponent(serviceid = "pa.nopapermanage.NoPaperManageService", id = "nopaperService"),
									@PageComponent(serviceid = "buslefttree", id = "tree_div", region = "menttreediv", config = "{w:true}")
								}
	)
	public Map indexAction(HttpServletRequest request,
											HttpServletResponse response, Map config) throws Exception {
		// The configured system style is exposed as a request attribute so the JSP can read it.
		String systemStyle = GlobalConfig.getConfigData("SYSTEM_STYLE");
		request.setAttribute("SYSTEM_STYLE", systemStyle);
		// The appid query parameter goes into the returned config map; it is null when the request
		// omits it.
		String appid = request.getParameter("appid");
		config.put("appid", appid);
		return config;
	}
}
