/*
 * Registers two framework pages through the PageConsole annotations. The index page shows a data
 * table with row checkboxes. The add page loads a script object from add.js through the contrast
 * component. Both handlers only set request attributes and return the framework's config map
 * unchanged.
 */
package gov.calridor.fasp2.fi.fidscontrast.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.AbstractPageService;

import gov.calridor.fasp2.fw.ui.dto.DataTableInfoDTO;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FIDsContrastPage extends AbstractPageService{

	@PageConsole(url = "/fasp/fi/fidscontrast/index", supconsole = "/fasp/titlebtnquery", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), 
			appid = "fasp", component = {
			@PageComponent(serviceid = "fasp2.fi.fidscontrastcomponetservice", id = "fasp_fi_dscontrastservice"),		
			@PageComponent(serviceid = "uidatatable", id = "uidatatable", config = "{tableinfo:'tableinfo'}")			
			}, config = "{main:uidatatable}",region="maindiv",
			jslib = "/fasp/public/ui_datatable.js,/fasp/public/ui_editformpanel.js,/fasp/ltext/queryplan.js" )
	public Map index(HttpServletRequest request,
		HttpServletResponse response,
		Map config) throws AppException {
	
        // The table settings reach the uidatatable component under the attribute name "tableinfo",
        // which matches the name given in that component's config.
        DataTableInfoDTO tableinfo = new DataTableInfoDTO();
        tableinfo.setCheckbox(true);
        request.setAttribute("tableinfo", tableinfo);
        // The framework reads the page title from the "fasp.title" request attribute.
        request.setAttribute("fasp.title", "业务要素对照");
        return config;
		}


	/**
	 * Unlike index, this page's main component is the contrast service itself, driven by the
	 * Ext.lt.fidscontrast.addcontrastds script.
	 */
	@PageConsole(url = "/fasp/fi/fidscontrast/add", supconsole = "/fasp/titlebtnquery", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"), 
				appid = "fasp", component = {
			@PageComponent(serviceid = "fasp2.fi.fidscontrastcomponetservice", id = "fasp_fi_dscontrastservice",jsLib="/fasp/fi/fidscontrast/add.js",jsObjectName="Ext.lt.fidscontrast.addcontrastds",viewid="fidscontrast_add"),			
			}, config = "{main:fasp_fi_dscontrastservice}",region="maindiv",
			jslib = "/fasp/public/ui_datatable.js,/fasp/public/ui_editformpanel.js,/fasp/ltext/queryplan.js" )
			public Map addDSContrast(HttpServletRequest request,
		HttpServletResponse response,
		Map config) throws AppException {
      // No table settings are set here because this page has no uidatatable component.
      request.setAttribute("fasp.title", "添加业务要素对照");
        return config;
		}
}
