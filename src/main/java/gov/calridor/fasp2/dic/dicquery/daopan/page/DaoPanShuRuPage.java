/*
 * Registers the 导盘 page at /fasp/dic/dicquery/daopan, combining the daopan data component with a
 * uidatatable grid in the main region.
 */
package gov.calridor.fasp2.dic.dicquery.daopan.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DaoPanShuRuPage extends AbstractPageService {
	/**
	 * The first component's serviceid equals the serviceid declared on
	 * DaoPanShuRuComponentService, which is how its loadComponent data reaches this page.
	 */
	@PageConsole(url = "/fasp/dic/dicquery/daopan",
			supconsole = "/fasp/titlebtnquery",// 上级菜单页面，如果没有，就填空
			pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), // 配置template修改其展现效果
			appid = "fasp", 
			config = "{main:uidatatable}", 
			region = "maindiv", 
			component = { 
					@PageComponent(serviceid = "fasp.dic.dicquery.daopanservice", id = "dicquery_valuesetservice"),
					// 表格组件配置
					@PageComponent(serviceid = "uidatatable", id = "uidatatable", config = "{tableinfo:'tableinfo'}"),
				})
	public Map<String, Object> DaoPanShuRu(HttpServletRequest request, HttpServletResponse response, Map<String, Object> config) throws Exception {
		
		// Sets the page title shown by the template; config is returned unchanged.
		request.setAttribute("fasp.title", "导盘");
		return config;
	}

}
