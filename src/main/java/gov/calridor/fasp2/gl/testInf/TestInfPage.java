/*
 * Page controller that registers two framework page entries through @PageConsole, the interface
 * test page and the business data entry page. Each handler receives the request and the
 * framework's config map, adds values to config and returns it for rendering. addPage puts the
 * administrative division and the current user's guid into config. addElementData requires the
 * account type and user id request parameters, copies them with the transaction type into config,
 * and rejects the request otherwise.
 */
package gov.calridor.fasp2.gl.testInf;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.AbstractPageService;

import gov.calridor.fasp2.gl.util.GLUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;
import gov.calridor.framework.util.StringUtils;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TestInfPage extends AbstractPageService{

	/**
	 * Binds the URL to its JSP, script library, init function and the service component backing
	 * the page.
	 */
	@PageConsole(appid="fasp",page="/gl/testInf/testInf.jsp",
				 jslib="/gl/testInf/testInf.js", url="/fasp/gl/testInf/index",
				 config="{uieditform:'uieidtform',uidatatable:'uidatatable'}",
				 pageTempltate=@PageTemplate(funcShow="Ext.lt.gl.testInfInit"),
				 component = @PageComponent(serviceid = "gl.testInf.testInfservice",
				 									   id = "gl_testInf_testInfservice")				 					
	)
	
	public Map addPage(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		request.setAttribute("tilte", "测试总账接口");
		config.put("admdiv", GLUtil.getAdmdiv());
		// The user id put here is the current user's guid.
		config.put("userId", SecureUtil.getCurrentUser().getGuid());
		return config;
	}
	
	
	/**
	 * 转向业务数据维护界面
	 * @param request
	 * @param response
	 * @param config
	 * @return
	 * @throws Exception
	 */
	@PageConsole(appid = "fasp",
			url = "/fasp/gl/testInf/eledataIndex", 
			page = "/gl/testInf/eledataappend.jsp",
			pageTempltate = @PageTemplate(funcShow = "Ext.lt.testInf.eledataappend"),
			component =@PageComponent(	serviceid = "gl.testInf.elementComponentService", 
										viewid = "gl_testInf_elementComponentService",
										id = "eledatatable",
										region= "eledatatablediv",
										config = "{isplatform:false}"
			)
	)
	public Map addElementData(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception
	{
		String acctsystype = request.getParameter("acctsystype");
		String bctype = request.getParameter("bctype");
		String userId = request.getParameter("userId");
		// Only account type and user id are checked; bctype is passed on even when absent.
		if(StringUtils.isNotEmpty(acctsystype) && StringUtils.isNotEmpty(userId))
		{
			config.put("acctsystype", acctsystype);
			config.put("bctype", bctype);
			config.put("userId", userId);
			request.setAttribute("title", "业务数据");
			return config;
		}else
		{
			// Raised when either required parameter fails the emptiness check, so the data entry
			// page is never rendered.
			throw new AppException("","账套信息或用户ID不能为空！");
		}
	}
	
	public static void main(String[] args) {
		System.out.print(String.class);
	}
}
