/*
 * Serves the entry point of the BC maintenance page. The annotation binds the URL, script, JSP and
 * three components, and indexAction copies the bctypeid request parameter and the current admdiv
 * into the config map that the page receives.
 */
package gov.calridor.fasp2.bc.service;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;

import gov.calridor.fasp2.gl.util.GLUtil;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>
 * BCPage.java
 * </p>
 * <p>
 * BC页面控件
 * </p>
 */
public class BCPage extends AbstractPageService {
	/**
	 * 页面入口，向页面传递区划和单据类型id
	 * 
	 * @param request
	 * @param response
	 * @param config
	 * @return config
	 * @throws Exception
	 */
	@PageConsole(appid = "fasp", url = "/fasp/bc/BCPage", jslib = "/bc/bc.js", page = "/bc/bc.jsp", config = "{uifunction:'toolbuttonbar',uidatatablerule:'faspuidatatablerule'}", pageTempltate = @PageTemplate(funcShow = "Ext.lt.bc.drawDiv"), component = {
			@PageComponent(serviceid = "busfwtoolbutton", id = "toolbuttonbar"),
			@PageComponent(serviceid = "bcService", id = "bcService"),
			@PageComponent(serviceid = "uiRuledatatable", id = "faspuidatatablerule", config = "{iscanedit:true}") })
	public Map indexAction(HttpServletRequest request, HttpServletResponse response, Map config)
			throws Exception {
		String bctypeid = request.getParameter("bctypeid");
		// The toolbutton component is keyed by this page URL, which is the same value given as url
		// in the annotation.
		request.setAttribute("toolbuttonbar", "/fasp/bc/BCPage");

		String admdiv = GLUtil.getAdmdiv();
		config.put("admdiv", admdiv);

		// A missing bctypeid parameter is stored as null, and the returned map is the same config
		// object that was passed in.
		config.put("bctypeid", bctypeid);
		return config;
	}
}
