/*
 * Registers the data-standard publish management page at its console URL, together with a script
 * component and a data-table component. The handler sets the page title and puts a
 * DataTableInfoDTO with checkboxes enabled under "tableinfo", the name the uidatatable component's
 * config refers to, then returns the incoming config unchanged.
 */
package gov.calridor.fasp2.mu.normdatapublish.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;

import gov.calridor.fasp2.fw.ui.dto.DataTableInfoDTO;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class NormDataPublishPage extends AbstractPageService {

	@PageConsole(url = "/fasp/mu/dataPublish/index", supconsole = "/fasp/titlebtnedit", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), appid = "fasp", config = "{main:uidatatable}", region = "maindiv", component = {
			@PageComponent(serviceid = "mu.dataPublish.dataPublishPage", id = "mu_dataPublish_dataPublishPage", jsLib = "/fasp/mu/dataPublish/dataPublish.js,/fasp/public/timer.js", jsObjectName = "Ext.lt.mu.DataPublishService"),
			@PageComponent(serviceid = "uidatatable", id = "uidatatable", config = "{tableinfo:'tableinfo'}") })
	public Map<String, Object> dataTypeManageIndex(
			HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		request.setAttribute("fasp.title", "数据标准存储发布管理");
		DataTableInfoDTO tableinfo = new DataTableInfoDTO();
		tableinfo.setCheckbox(true);
		request.setAttribute("tableinfo", tableinfo);
		return config;
	}
}
