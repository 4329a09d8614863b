/*
 * Declares the publish-log console page. The annotation binds the index URL to a template, a main
 * region and two components: the publish-log script component and a data table fed by the
 * tableinfo config key. The method itself returns the incoming config untouched.
 */
package gov.calridor.fasp2.mu.publishlog.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 发布内容Page
 *
 */
public class PublishLogPage extends AbstractPageService {

	@PageConsole(url = "/fasp/mu/publishlog/index",
			supconsole = "/fasp/titlebtnquery",
			config = "{main:uidatatable}",
			appid="fasp",
			pageTempltate=@PageTemplate(funcShow="Ext.lt.template.DefaultTemplate"),
			region="maindiv",
			component = {
					@PageComponent(serviceid="mu.PublishLogService",id="mu_publishLog_publishLogService",
							jsLib = "/fasp/mu/publishlog/publishlogservice.js",
							jsObjectName = "Ext.lt.mu.PublishLogPage"),
					@PageComponent(serviceid="uidatatable",id="uidatatable",config="{tableinfo:'tableinfo'}")
				})
	public Map<String,Object> dataTypeManageIndex(HttpServletRequest request, HttpServletResponse response,
			Map config) throws Exception{
		
		// Everything the page shows comes from the declared components, so nothing is added here.
		return config;
	}
}
