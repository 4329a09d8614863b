/*
 * Backs the agency browse page. The annotation registers its URL, scripts, layout region and two
 * components: the browse component and a file import bound to the agencyfileio bean with the
 * fileimpfinish callback. The handler fetches the data set for element code AGENCY and stores it
 * in config under "ds", with the user's selected year under "nowSelectYear". It then sets the page
 * title and returns the same config map.
 */
package gov.calridor.fasp2.dic.agency.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AgencyBrowsePage extends AbstractPageService {

	private final IDataSetService dsService = (IDataSetService) ServiceFactory.getBean("fasp2.dic.dataset.service");

	@PageConsole(url = "/fasp/dic/agency/agencyindex", supconsole = "/fasp/titlebtn", 
			pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), 
			appid = "fasp", 
			jslib = "/fasp/dic/agency/index.js,/fasp/public/ui_toolbuttonbar.js,/fasp/dic/checkbyformat.js", 
			config = "{main:[dic_agency_agencybrowsecomponentservice]}", 
			region = "maindiv", 
			component = {
				@PageComponent(serviceid = "fasp2.dic.agency.agencybrowsecomponentservice", id = "dic_agency_agencybrowsecomponentservice"),
				@PageComponent(serviceid = "fileimport", id = "fileimport", config = "{beanid:'agencyfileio',callback:'fileimpfinish'}")
				}
	)
	public Map<String, Object> dataSetInfoIndex(HttpServletRequest request,
			HttpServletResponse response, Map<String, Object> config) throws Exception {
		DataSetDTO dsDTO = dsService.getDataSetByElementCode("AGENCY");
		config.put("ds", dsDTO);
		// The title is the code, the name and "版本:" plus the version, joined by tabs. A null data
		// set from the lookup would throw here.
		request.setAttribute("fasp.title", dsDTO.getCode()
				+ "\t" + dsDTO.getName()+"\t版本:"+dsDTO.getVersion());
		config.put("nowSelectYear", SecureUtil.getUserSelectYear());		
		return config;
	}

}
