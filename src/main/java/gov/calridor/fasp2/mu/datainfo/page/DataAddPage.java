/*
 * Serves the page for adding data-storage records: the annotated handler registers a data-table
 * component and a service component with its script, then puts the page title and table settings
 * on the request. It returns the framework-supplied config unchanged.
 */
package gov.calridor.fasp2.mu.datainfo.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;

import gov.calridor.fasp2.fw.ui.dto.DataTableInfoDTO;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DataAddPage extends AbstractPageService {


	@PageConsole(url="/fasp/mu/dataadd/index", supconsole="/fasp/titlebtnedit",
			pageTempltate=@PageTemplate(funcShow="Ext.lt.template.DefaultTemplate"),
			appid="fasp",
			config="{main:uidatatable}",
			region="maindiv",
			component={
					//只有数据增加的操作
					@PageComponent(serviceid="uidatatable", id="uidatatable",	config="{tableinfo:'tableinfo'}" ),@PageComponent(serviceid="mu.DataAddService", id="mu_dataAdd_dataAddService", jsLib="/fasp/mu/dataadd/dataadd.js", jsObjectName="Ext.lt.mu.DataAdd")
			}  )
	public Map<String, Object> dataTypeManageIndex(HttpServletRequest request,HttpServletResponse response, Map config) throws Exception {
		request.setAttribute("fasp.title", "新增数据存储");

		// Table settings turn on editing and row checkboxes; the attribute key "tableinfo" matches
		// the name given in the uidatatable component config.
		DataTableInfoDTO  tableinfo = new DataTableInfoDTO();
		tableinfo.setEdit(true);
		tableinfo.setCheckbox(true);
		tableinfo.setTitle("数据存储详情");
		request.setAttribute("tableinfo",tableinfo);

		// The config comes back as-is; all page state is passed through request attributes.
		return config;
	}

}
