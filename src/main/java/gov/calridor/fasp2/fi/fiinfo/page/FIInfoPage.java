/*
 * Serves the contrast detail list page: the PageConsole annotation binds the index method to its
 * URL, script libraries and two components, and index prepares request attributes before the
 * framework renders the page.
 */
package gov.calridor.fasp2.fi.fiinfo.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.AbstractPageService;

import gov.calridor.fasp2.fw.ui.dto.DataTableInfoDTO;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/***
 * 对照列表
 */
public class FIInfoPage extends AbstractPageService{

	@PageConsole(appid="fasp",config="{main:uidatatable}",region="maindiv",url="/fasp/fi/fiinfo/index",
			supconsole="/fasp/titlebtnquery",
			jslib="/fasp/public/ui_datatable.js,/fasp/public/ui_editformpanel.js,/fasp/ltext/queryplan.js",
			pageTempltate=@PageTemplate(funcShow="Ext.lt.template.DefaultTemplate")
			,component={
				@PageComponent(serviceid="fasp2.fi.fiinfocomponetservice",id="fasp_fi_infoservice"),
				@PageComponent(serviceid="uidatatable",id="uidatatable",config="{tableinfo:'tableinfo'}")
			})
	public Map index(HttpServletRequest request,
			HttpServletResponse response, Map config)
			throws AppException {
	
		// An empty table descriptor is stored under "tableinfo", the attribute name that the
		// uidatatable component's config refers to; the config map itself is returned unchanged.
		DataTableInfoDTO tableinfo = new DataTableInfoDTO();
		request.setAttribute("tableinfo", tableinfo);
		request.setAttribute("fasp.title", "对照详情");
		return config;
	}

}
