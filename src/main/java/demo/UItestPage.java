/*
 * Page handler for /portal/uitest in app "indi". It is drawn by a JSP template and places four
 * framework components by id: toolbar, query form, edit form and data table. The handler builds
 * link tags for two stylesheets using an absolute base URL. It also stores one key under each
 * component id as request attributes.
 */
package demo;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UItestPage extends AbstractPageService {
	@PageConsole(appid = "indi", page = "/fasp/template/template_fasp.jsp", jslib = "/demo/ui_test.js", csslib = "/common/themes/default/busnomal.css,/common/themes/default/buscommon_ui_style.css", url = "/portal/uitest", config = "{queryform:'querypanel',datatable:'indiuidatatable',toolbar:'toolbuttonbar',editform:'editformpanel'}", pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.uitest"), component = {
			@PageComponent(serviceid = "bustoolbutton", id = "toolbuttonbar", config = "{querybanner:true}"),
			@PageComponent(serviceid = "busqueryform", id = "querypanel", config = "{hasconfig:true,columnsize:'3'}"),
			@PageComponent(serviceid = "buseditform", id = "editformpanel", config = "{hasconfig:true,columnsize:'3'}"),
			@PageComponent(serviceid = "busuidatatable", id = "indiuidatatable", config = "{checkbox:true,title:'指标信息列表'}") })
	public Map testPage(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		String basePath = new StringBuilder(request.getScheme()).append("://")
				.append(request.getServerName()).append(":").append(
						request.getServerPort()).append(request.getContextPath())
				.toString();
		StringBuffer pageHead = new StringBuffer();
		pageHead
				.append(
						new StringBuilder("<link href=\"").append(basePath)
								.append(
										"/common/themes/default/busnomal.css\" rel=\"stylesheet\" type=\"text/css\" />")
								.toString());
		pageHead
				.append(
						new StringBuilder("<link href=\"").append(basePath)
								.append(
										"/common/themes/default/buscommon_ui_style.css\" rel=\"stylesheet\" type=\"text/css\" />")
								.toString());
		// Both stylesheets are also named in the annotation's csslib; here they are given absolute
		// URLs under "page_head".
		request.setAttribute("page_head", pageHead.toString());

		// A request without "key" gets the default pattern.
		String key = request.getParameter("key");
		if (key == null) {
			key = "/demo/ui/test/*";
		}
		
		// The attribute names match the component ids in the annotation, so all four get the same
		// key.
		request.setAttribute("toolbuttonbar", key);
		request.setAttribute("querypanel", key);
		request.setAttribute("editformpanel", key);
		request.setAttribute("indiuidatatable", key);
		return config;
	}
}
