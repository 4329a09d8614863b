/*
 * Declares the collect-log query page at /fasp/mu/collectlog/index through the PageConsole
 * annotation. The annotation places a uidatatable in maindiv under the /fasp/titlebtnquery console
 * and loads the mu.CollectLogService component with collectlog.js. The handler adds nothing and
 * returns config unchanged, so the page's content is set by the annotation and its components.
 */
package gov.calridor.fasp2.mu.collectlog.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 归集日志查询 前台处理类
 */
public class CollectLogPage extends AbstractPageService{
	
	/**
	 * 归集日志查询页面
	 * @return
	 */
	@PageConsole(url = "/fasp/mu/collectlog/index", supconsole = "/fasp/titlebtnquery", 
			appid = "fasp",
			pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"),
			config = "{main:uidatatable}", region = "maindiv",
			component = {
					@PageComponent(serviceid = "mu.CollectLogService", id = "mu_collectLog_collectLogService", 
							jsLib = "/fasp/mu/collectlog/collectlog.js",jsObjectName = "Ext.lt.mu.CollectLog"),
			        @PageComponent(serviceid = "uidatatable", id = "uidatatable", config = "{tableinfo:'tableinfo'}") }
	)
	public Map<String, Object> dataTypeManageIndex(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		return config;
	}

}
