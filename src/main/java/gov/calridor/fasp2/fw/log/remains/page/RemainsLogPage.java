/*
 * Registers two framework pages, each bound to a URL by its @PageConsole annotation, that render
 * the default template with a datatable component and a log component in the main region. Each
 * handler stores a page title and a map of table flags as request attributes, then returns the
 * framework's config map unchanged. The query page turns on row checkboxes only, while the save
 * page also turns on editing and sets a table title.
 */
package gov.calridor.fasp2.fw.log.remains.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RemainsLogPage extends AbstractPageService{
	@PageConsole(url = "/fasp/operatelog/logmanageindex",supconsole = "/fasp/titlebtnquery",appid="fasp",
			pageTempltate=@PageTemplate(funcShow="Ext.lt.template.DefaultTemplate"),
			region="maindiv",config="{main:remainsdatatable}",
			component={
					@PageComponent(serviceid="remainsdatatable",id="remainsdatatable",config="{tableinfo:'tableinfo'}"),
					@PageComponent(serviceid="fasp2.remains.log.operate.component",id="operateLogManageId")
					}
	)
	public Map operateLogPage(HttpServletRequest request,HttpServletResponse response,Map config) throws Exception {
		request.setAttribute("fasp.title", "操作日志查询");
		Map<String, Object> tableInfoMap = new HashMap<String, Object>();
		tableInfoMap.put("checkbox", true);
		// The attribute name must match the tableinfo value in the component config above, because
		// the datatable component looks the flag map up in the request by that name and copies its
		// entries into its own config.
		request.setAttribute("tableinfo", tableInfoMap);
		return config;
	}

	@PageConsole(url = "/fasp/operatelog/saveindex",supconsole = "/fasp/titlebtnquery",appid="fasp",
			pageTempltate=@PageTemplate(funcShow="Ext.lt.template.DefaultTemplate"),
			region="maindiv",config="{main:uidatatable}",
			component={
					@PageComponent(serviceid="uidatatable",id="uidatatable",config="{tableinfo:'tableinfo'}"),
					@PageComponent(serviceid="fasp2.remains.log.save.component",id="testsaveLog")
					}
	)
	public Map saveLogPage(HttpServletRequest request,HttpServletResponse response,Map config) throws Exception{

		request.setAttribute("fasp.title", "测试保存日志页面");
		Map<String, Object> tableInfoMap = new HashMap<String, Object>();
		tableInfoMap.put("edit", true);
		tableInfoMap.put("checkbox", true);
		tableInfoMap.put("title", "保存日志");
		request.setAttribute("tableinfo", tableInfoMap);
		return config;
	}
}
