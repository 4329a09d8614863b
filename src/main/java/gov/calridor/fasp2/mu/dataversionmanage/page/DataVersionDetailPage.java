/*
 * Registers the version detail page at /fasp/mu/dataversiondetail/index, pairing the
 * DataVersionDetailService component with a uidatatable component. The handler sets the browser
 * title and stores a DataTableInfoDTO titled for the detail view as request attribute "tableinfo".
 * The table component reads it through its config, and the page config is returned unchanged.
 */
package gov.calridor.fasp2.mu.dataversionmanage.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;

import gov.calridor.fasp2.fw.ui.dto.DataTableInfoDTO;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DataVersionDetailPage extends AbstractPageService {
	/**
	 * 数据标准版本管理详情
	 */
	@PageConsole(url = "/fasp/mu/dataversiondetail/index", supconsole = "/fasp/titlebtnedit", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), appid = "fasp", config = "{main:uidatatable}", region = "maindiv", component = {
			@PageComponent(serviceid = "mu.DataVersionDetailService", id = "mu_dataVersionDetail_dataVersionDetailService", jsLib = "/fasp/mu/dataversionmanage/dataversiondetail.js", jsObjectName = "Ext.lt.mu.DataVersionDetail"),
			@PageComponent(serviceid = "uidatatable", id = "uidatatable", config = "{tableinfo:'tableinfo'}")

	})
	public Map<String, Object> dataTypeManageIndex(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		// 浏览器标签
		request.setAttribute("fasp.title", "数据标准版本管理");
		DataTableInfoDTO tableinfo = new DataTableInfoDTO();
		tableinfo.setTitle("数据标准版本管理详情");
		// The attribute name must match the 'tableinfo' key in the uidatatable component config,
		// which is how the table finds its title.
		request.setAttribute("tableinfo", tableinfo);
		return config;
	}
}
