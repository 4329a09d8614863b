/*
 * Registers two demo pages in the common app, under the default and window templates, each placing
 * the demo.readme component in the main region and returning config unchanged.
 */
package gov.calridor.system.support.template.demo;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.server.AbstractPageService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DefaultTemplateDemoPage extends AbstractPageService{

	/**
	 * The config maps the main region to the readme component id declared below.
	 */
	@PageConsole(appid="common", url="/template/demo/default", config="{main:readme}",
			supconsole="/template/default",region="main",component={
			@PageComponent(id="readme",serviceid="demo.readme")
			})
	public Map defaultTemplate(HttpServletRequest request, HttpServletResponse responce , Map config) throws Exception {
		return config;
	}
	
	/**
	 * With an empty config, the main region is set on the component itself instead.
	 */
	@PageConsole(appid="common", url="/template/demo/window", config="{}",
			supconsole="/template/window",region="main",component={
			@PageComponent(id="readme",serviceid="demo.readme",region="main")
			})
	public Map windowTemplate(HttpServletRequest request, HttpServletResponse responce , Map config) throws Exception {
		return config;
	}
	
}
