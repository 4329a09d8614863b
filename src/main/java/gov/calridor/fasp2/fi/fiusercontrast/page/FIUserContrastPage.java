/*
 * Serves the two pages for mapping local users to users of a joined platform: a list page and an
 * add page. The framework routes each URL in a @PageConsole annotation to its method, loads the
 * listed components and scripts, and renders the default template into maindiv. Both methods only
 * put values on the request and hand the config map back.
 */
package gov.calridor.fasp2.fi.fiusercontrast.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.AbstractPageService;

import gov.calridor.fasp2.fw.ui.dto.DataTableInfoDTO;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FIUserContrastPage extends AbstractPageService
{
	/**
	 * 用户对照页面
	 * @param request
	 * @param response
	 * @param config
	 * @return
	 * @throws AppException
	 */
	@PageConsole(url="/fasp/fi/fiusercontrast/index",
			supconsole="/fasp/titlebtnquery",
			pageTempltate=@PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"),			
			appid="fasp",
			config="{main:uidatatable}",	
			region="maindiv",
			jslib="/fasp/public/ui_datatable.js,/fasp/public/ui_editformpanel.js,/fasp/ltext/queryplan.js",
			component={
			@PageComponent(serviceid="fasp2.fi.fiusercontrastcomponetservice",id="fasp_fi_usercontrastservice"),
			@PageComponent(serviceid="uidatatable",id="uidatatable",config="{tableinfo:'tableinfo'}")
			})
	public Map index(HttpServletRequest request,HttpServletResponse response, Map config) throws AppException
	{
		//自身配置
		DataTableInfoDTO tableinfo = new DataTableInfoDTO();
		
		// Turns on a checkbox column so rows can be selected.
		tableinfo.setCheckbox(true);
		
		// Stored under the key tableinfo, the name the uidatatable component's config refers to,
		// so that component picks up this table setup.
		request.setAttribute("tableinfo", tableinfo);
		
		request.setAttribute("fasp.title", "用户对照");

		// Returned as received, with no entries added.
		return config;
	}
	
	/**
	 * 增加用户对照
	 * @param request
	 * @param response
	 * @param config
	 * @return
	 * @throws AppException
	 */
	@PageConsole(url="/fasp/fi/fiusercontrast/add",
			supconsole="/fasp/titlebtnquery",
			pageTempltate=@PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"),			
			appid="fasp",
			config="{main:fasp_fi_usercontrastservice}",	
			region="maindiv",
			jslib="/fasp/public/ui_datatable.js,/fasp/public/ui_editformpanel.js,/fasp/ltext/queryplan.js",
			component=
			@PageComponent(serviceid="fasp2.fi.fiusercontrastcomponetservice",id="fasp_fi_usercontrastservice",jsLib="/fasp/fi/fiusercontrast/add.js",
					jsObjectName="Ext.lt.fiusercontrast.addcontrastuser",viewid="fiusercontrast_add"
			)
)
	public Map addUserContrast(HttpServletRequest request,HttpServletResponse response, Map config) throws AppException
	{
		// Unlike index, no table setup goes on the request; the add page uses the contrast
		// component with its own script and view id.
		request.setAttribute("fasp.title", "添加用户对照");

		return config;
	}
}
