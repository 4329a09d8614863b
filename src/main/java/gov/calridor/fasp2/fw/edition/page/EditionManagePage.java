/*
 * Registers the platform edition-management page. The annotation on index mounts it at
 * /fasp/edition in the maindiv region of its parent console, loads the panel, toolbar and
 * datatable scripts, and attaches the edition-manage component and the upload component, whose
 * import completion calls fileimportfinish.
 */
package gov.calridor.fasp2.fw.edition.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.server.AbstractPageService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**版本管理页面
 *
 */
public class EditionManagePage extends AbstractPageService {
	
	@PageConsole(appid = "fasp", url = "/fasp/edition", supconsole = "/fasp/title", 
			region = "maindiv", config = "{main:editionmanage}", 
			jslib = "/fasp/public/ui_editpanel.js,/fasp/public/ui_toolbuttonbar.js," +
					"/fasp/ltext/datatable3.0.js,/fasp/public/ui_datatable.js",
			component = { @PageComponent(serviceid = "fasp2.fw.editionmanage", id = "editionmanage"),
						@PageComponent(serviceid = "editionfileupload", id = "editionfileupload", config = "{beanid:'editionfileupload',callback:'fileimportfinish'}")})
	/* app 版本管理  */
	public Map index(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		
		request.setAttribute("fasp.title", "平台版本管理");
		
		// The framework config is returned as received; the only change index makes is the title
		// attribute.
		return config;
	}
	
}
