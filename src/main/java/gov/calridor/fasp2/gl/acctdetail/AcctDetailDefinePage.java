/*
 * Registers the detail-account definition page: its URL, script, default template, and four
 * components (the service, a single-select data table, a three-column edit form and a toolbar).
 */
package gov.calridor.fasp2.gl.acctdetail;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AcctDetailDefinePage extends AbstractPageService {
	@PageConsole(
			appid = "gl", url = "/fasp/gl/acctdetail/acctdetaildefine",
			jslib = "/fasp/gl/acctdetail/acctdetaildefine.js",
			config = "{uifunction:'toolbutton',uidatatable:'uidatatableacctdetail',editform:'editform'}",
			page = "/fasp/gl/template/template_default.jsp", pageTempltate = @PageTemplate(
					funcShow = "Ext.lt.gl.acctdetaildefine"), component = {
			@PageComponent(serviceid = "acctdetaildefineservice",
			id = "acctdetaildefineservice"),
			@PageComponent(serviceid = "uidatatable", id = "uidatatableacctdetail",
			config = "{radio:true}"),
			@PageComponent(serviceid = "editform", id = "editform",
			//columnsize是编辑页的字段输入框每行排几个字段
			config = "{columnsize:'3'}"),
			@PageComponent(serviceid = "toolbutton", id = "toolbutton", config = "{querybanner:false,background:false}") })
	public Map<String, Object> index(HttpServletRequest request,
			HttpServletResponse response, Map<String, Object> config)
			throws Exception {

		// The framework's config is passed on unchanged; all setup is in the annotation.
		return config;
	}

}
