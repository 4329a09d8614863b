/*
 * Page-layer service for the business element view contrast screens, with two handlers. Each
 * handler's PageConsole annotation maps it to a URL, template, script libraries and components.
 * The index handler builds the settings object that the data table component reads, and it sets
 * the page title. The add handler only sets a title and leaves its layout to the annotation. Both
 * return the config map they receive from the framework.
 */
package gov.calridor.fasp2.fi.fidsviewcontrast.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.AbstractPageService;

import gov.calridor.fasp2.fw.ui.dto.DataTableInfoDTO;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
* 业务要素视图对照页面功能PAGE层类
*/
public class FIDsViewContrastPage extends AbstractPageService
{
	//定义DATATABLE控件
	@PageConsole(	url = "/fasp/fi/fidsviewcontrast/index",
			supconsole = "/fasp/titlebtnquery",
			pageTempltate = @PageTemplate( funcShow = "Ext.lt.template.DefaultTemplate"),
			appid = "fasp",
			//嵌入到html代码段的DATATABLE的控件
			config = "{main:uidatatable}",
			region="maindiv",
			jslib = "/fasp/public/ui_datatable.js,/fasp/public/ui_editformpanel.js,/fasp/ltext/queryplan.js",
			component = {@PageComponent(serviceid="fasp2.fi.fidsviewcontrastcomponetservice", id="fasp_fi_dsviewcontrastservice"),
					@PageComponent(serviceid="uidatatable", id="uidatatable",config="{tableinfo:'tableinfo'}")})
	public Map index(HttpServletRequest request, HttpServletResponse response, Map config) throws AppException
	{
		// A new settings object is built for each request, with the checkbox option switched on
		// for the data table.
		DataTableInfoDTO tableinfo = new DataTableInfoDTO();
		tableinfo.setCheckbox(true);
		
		// The attribute name must stay tableinfo, because the uidatatable component config in the
		// annotation refers to it by that key.
		request.setAttribute("tableinfo", tableinfo);
		//设置页面标题
		request.setAttribute("fasp.title", "业务要素视图对照");	
		
		// Nothing is added to config here; the layout comes entirely from the annotation.
		return config;
	}
	
	/**
	 * 跳转到添加业务要素视图对照页面
	 * @param request
	 * @param response
	 * @param config
	 * @return
	 * @throws AppException
	 */
	@PageConsole(url = "/fasp/fi/fidsviewcontrast/add",
			supconsole = "/fasp/titlebtnquery",
			pageTempltate = @PageTemplate( funcShow = "Ext.lt.template.DefaultTemplate"),
			appid = "fasp",
			//嵌入到html代码段的控件
			config = "{main:fasp_fi_dsviewcontrastservice}",
			region="maindiv",
			jslib = "/fasp/public/ui_datatable.js,/fasp/public/ui_editformpanel.js,/fasp/ltext/queryplan.js",
			component = {@PageComponent(serviceid="fasp2.fi.fidsviewcontrastcomponetservice", id="fasp_fi_dsviewcontrastservice",
									jsLib="/fasp/fi/fidsviewcontrast/add.js",jsObjectName="Ext.lt.fidsviewcontrast.addcontrastdsview",viewid="fidsviewcontrast_add")})
	public Map addDSContrast(HttpServletRequest request, HttpServletResponse response, Map config) throws AppException
	{
		//设置页面标题
		request.setAttribute("fasp.title", "添加业务要素视图对照");	
		
		// The config map is returned as received; only the title attribute differs from the
		// defaults.
		return config;
		
	}
	
}
