/*
 * Sets up the page that shows the relations between business systems and external data elements.
 * When a request reaches the mapped URL, the method puts table settings on the request under the
 * key "tableinfo". The uidatatable component reads them through its config
 * '{tableinfo:'tableinfo'}'. The framework's config map is returned unchanged.
 */
package gov.calridor.fasp2.dic.synds.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SynAppContactDatasourcePage extends AbstractPageService{

	@PageConsole(
			url="/fasp/dic/synds/synAppContactDataSource", 
			supconsole="/fasp/titlebtn",
			region="maindiv",
			appid="fasp",
			pageTempltate=@PageTemplate(funcShow="Ext.lt.template.DefaultTemplate"),
			component={@PageComponent(id="dic_syn_synAppContactDS",serviceid="fasp.dic.synds.synAppContactDataSourceService",jsObjectName="Ext.lt.dic.synAppContactDS",jsLib="/fasp/dic/synds/synAppContactDS.js",viewid="dic_syn_synAppContactDS"),
			@PageComponent(id="uidatatable",serviceid="uidatatable",config="{tableinfo:'tableinfo'}")},
			config="{main:uidatatable}"
		)
	public Map<String, Object> synAppContactDatasource(HttpServletRequest request,
			HttpServletResponse response, Map<String, Object> config)
			throws Exception {
		// The table gets row checkboxes, editing is turned on, and the literal below is used as
		// its title.
		Map<String,Object> tableInfoMap = new HashMap<String,Object>();
		tableInfoMap.put("checkbox", Boolean.TRUE);
		tableInfoMap.put("edit", Boolean.TRUE);
		tableInfoMap.put("title", "业务系统和外部数据元关联关系");
		// The attribute name must match the 'tableinfo' entry in the uidatatable component config
		// above, or the table gets no settings.
		request.setAttribute("tableinfo", tableInfoMap);
		return config;
	}

}
