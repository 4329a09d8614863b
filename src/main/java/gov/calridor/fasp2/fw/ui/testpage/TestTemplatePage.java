/*
 * Declares a template page that combines a toolbar, a three-column query form and a four-column
 * edit form, rendered by the uitemplate function. The page config maps the roles queryform,
 * uifunction and editform to the component ids querypanel, toolbuttonbar and editformpanel. The
 * handler records a page id on the request and defers to the inherited loadComponent.
 */
package gov.calridor.fasp2.fw.ui.testpage;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TestTemplatePage extends AbstractPageService{
	@PageConsole(appid="indi",page="/template/template_defautl.jsp",jslib="/fasp/public/ui_template.js",
			url="/demo/template/testtoolbarpage",config="{queryform:'querypanel',uifunction:'toolbuttonbar',editform:'editformpanel'}",
			pageTempltate=@PageTemplate(funcShow="Ext.lt.template.uitemplate"),
			component={@PageComponent(serviceid="toolbutton",id="toolbuttonbar",config="{name:'h3'}"),
			@PageComponent(serviceid="queryform",id="querypanel",config="{columnsize:'3'}"),
			@PageComponent(serviceid="editform",id="editformpanel",config="{columnsize:'4'}")	
	})
	public Map testPage(HttpServletRequest request, HttpServletResponse response,Map config) throws Exception {
		// Set ahead of loadComponent so the page id is already on the request while the components
		// are loaded.
		request.setAttribute("pageid", "/indi/mofdeptindiassign/manage/*");
		return super.loadComponent(request, response, config);
	}
}
