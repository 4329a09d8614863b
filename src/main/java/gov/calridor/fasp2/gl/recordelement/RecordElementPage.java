/*
 * Registers the record-element page with the framework: the PageConsole annotation names its URL,
 * JSP, script files and client render object, and wires three components, a toolbar without query
 * banner, the recordelementService component and a checkbox sort-rule table titled 排序规则.
 * loadComponent stores the toolbar's page address in a request attribute keyed by the toolbar
 * component id and returns the configuration map unchanged.
 */
package gov.calridor.fasp2.gl.recordelement;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RecordElementPage extends AbstractPageService{

	@Override
	@PageConsole(
			appid = "fasp",
			jslib = "/gl/recordelement/page.js,/gl/recordelement/recordelement.js",
			url = "/fasp/gl/recordelement/index",
			page = "/gl/recordelement/recordelement.jsp",
			config = "{queryform:'faspquerypanel',uifunction:'fasptoolbuttonbar',uidatatablerule:'indiuidatasortid'}",
			pageTempltate = @PageTemplate(funcShow = "Ext.lt.fasp.recordelementpage"),
			component = { 
					@PageComponent(
							serviceid = "busfwtoolbutton", 
							id = "fasptoolbuttonbar", 
							config = "{querybanner:false}"
						) ,
						@PageComponent(
								serviceid = "recordelementService", 
								id = "recordelementService") ,
						@PageComponent(
								serviceid = "uidatasortid", 
								id = "indiuidatasortid", 
								config = "{tableinfo:'tableinfo1',checkbox:true,title:'排序规则'}") })
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		
		request.setAttribute("fasptoolbuttonbar", "/fasp/gl/recordelement/index.page");
		
		return config;
	}

}
