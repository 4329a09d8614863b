/*
 * Registers the account class maintenance page. The annotation on index binds its script, URL,
 * page template and four components. The config string maps each UI role to a component id; for
 * example, the data table maps to uidatatableaccls, which is not editable and uses single-row
 * radio selection.
 */
package gov.calridor.fasp2.gl.account.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AccountClsPage extends AbstractPageService {
	@PageConsole(appid = "gl", jslib = "/gl/accountcls/accountcls.js", url = "/fasp/gl/accountcls/index", config = "{uifunction:'toolbutton',uidatatable:'uidatatableaccls',editform:'editform'}", page = "/gl/template/template_default.jsp", pageTempltate = @PageTemplate(funcShow = "Ext.lt.gl.accountcls"), component = {
			@PageComponent(serviceid = "gl.accountcls.accountclsservice", id = "gl_accountcls_accountclsservice"),
			@PageComponent(serviceid = "busfwuidatatable", id = "uidatatableaccls", config = "{edit:false,radio:true}"),
			@PageComponent(serviceid = "busfweditform", id = "editform", config = "{columnsize:'3'}"),
			@PageComponent(serviceid = "busfwtoolbutton", id = "toolbutton", config = "{querybanner:false,background:false}")})
	public Map<String, Object> index(HttpServletRequest request,
			HttpServletResponse response, Map<String, Object> config)
			throws Exception {
		// Returns the framework-supplied config unchanged, because everything this page needs is
		// declared in the annotation.
		return config;
	}
}
