/*
 * Declares the report-registration page: the annotation on indexAction binds its URL to the JSP,
 * script and template, and places a left tree component and the buspaRegisterService component on
 * it. indexAction returns the framework's config unchanged, leaving data loading to those
 * components.
 */
package gov.calridor.fasp2.buspa.register;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RegisterPage extends AbstractPageService{

	/**
	 * 页面访问路径：/buspa/register/register
	 */
	@PageConsole(appid = "buspa", jslib = "/buspa/register/register.js",
			url="/buspa/register/register", 
			page = "/buspa/register/register.jsp",
			pageTempltate=@PageTemplate(funcShow="Ext.lt.register.Template"),
			component={
					@PageComponent(serviceid="buslefttree", id="lefttreediv", region="lefttreediv",config="{w:true}"),
					@PageComponent(serviceid = "buspaRegisterService", id = "buspaRegisterService")
			}
	)
	public Map indexAction(HttpServletRequest request, HttpServletResponse response,
			Map config) throws Exception {
		return config;
	}
}
