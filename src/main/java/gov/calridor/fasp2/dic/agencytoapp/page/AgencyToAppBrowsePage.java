/*
 * Serves the page at /fasp/dic/agencytoapp/agencytoappindex. The annotation wires in its scripts
 * and one browse component for the main region. The handler fills the config map it is given with
 * the AGENCY dataset and the user's selected year, then returns that map.
 */
package gov.calridor.fasp2.dic.agencytoapp.page;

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

public class  AgencyToAppBrowsePage extends AbstractPageService {

	/**
	 * The bean is looked up by name once for each page object, and the cast throws while the
	 * object is built if the bean has a different type.
	 */
	private final IDataSetService dsService = (IDataSetService) ServiceFactory
			.getBean("fasp2.dic.dataset.service");

	@PageConsole(url = "/fasp/dic/agencytoapp/agencytoappindex", supconsole = "/fasp/titlebtnedit", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), appid = "fasp", jslib = "/fasp/dic/agencytoapp/agencytoappindex.js,/fasp/public/ui_toolbuttonbar.js,/fasp/dic/checkbyformat.js", config = "{main:[dic_agencytoapp_agencytoappbrowsecomponentservice]}", region = "maindiv", component = { @PageComponent(serviceid = "fasp2.dic.agencytoapp.agencytoappbrowsecomponentservice", id = "dic_agencytoapp_agencytoappbrowsecomponentservice") })
	public Map<String, Object> dataSetInfoIndex(HttpServletRequest request,
			HttpServletResponse response, Map<String, Object> config)
			throws Exception {
		// 代码要素
		DataSetDTO dsDTO = this.dsService.getDataSetByElementCode("AGENCY");
		// Entries are added to the caller's map in place and that same map is returned, so entries
		// already in it are kept.
		config.put("ds", dsDTO);
		request.setAttribute("fasp.title", "业务系统单位设置");
		String syear = String.valueOf(SecureUtil.getUserSelectYear());
		  config.put("nowSelectYear", syear);
		return config;
	}
}
