/*
 * Serves the agency-department browse page. The framework maps the annotated method to its URL and
 * mounts the two declared components in maindiv. The method then adds the AGENCYDEPARTMENT data
 * set to the page config and sets the page title from it.
 */
package gov.calridor.fasp2.dic.agencydepartment.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AgencyDepartmentBrowsePage extends AbstractPageService {

	/**
	 * Data set service fetched by bean id from the service factory when the page object is
	 * created.
	 */
	private final IDataSetService dsService = 
		(IDataSetService)ServiceFactory.getBean("fasp2.dic.dataset.service");
	
	@PageConsole(url = "/fasp/dic/agencydepartment/agencydepartmentindex",
			supconsole = "/fasp/titlebtn", 
			pageTempltate =  @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), 
			appid = "fasp", 
			jslib = "/fasp/dic/checkbyformat.js,/fasp/public/ui_editpanel.js,/fasp/public/ui_editformpanel.js,/fasp/public/ui_datatable.js,/fasp/public/ui_toolbuttonbar.js",
			config = "{main:dic_agencydepartment_agencydepartmentbrowsecomponentservice}",
			region = "maindiv", 
			component = { 
                      @PageComponent(serviceid = "fasp2.dic.agencydepartment.agencydepartmentbrowsecomponentservice",  id = "dic_agencydepartment_agencydepartmentbrowsecomponentservice"),
                      @PageComponent(serviceid = "fileimport",  id = "fileimport", config = "{beanid:'agencydepartmentfileio',callback:'fileimportfinish'}"),
    }
    )
	public Map<String,Object> dataSetInfoIndex(HttpServletRequest request,
			HttpServletResponse response, Map<String, Object> config) throws Exception {
		// The DTO is used below without a null check, so a data set must exist for element code
		// AGENCYDEPARTMENT.
		DataSetDTO dsDTO = dsService.getDataSetByElementCode("AGENCYDEPARTMENT");
		config.put("ds", dsDTO);
		// The title is the code, name and version joined by tabs, with 版本: before the version;
		// code D1, name X and version 2 give D1, X and 版本:2 separated by tabs.
		request.setAttribute("fasp.title", dsDTO.getCode()+"\t"+dsDTO.getName()+"\t版本:"+dsDTO.getVersion());
		return config;
	}
}
