/*
 * Builds the account maintenance page by declaring its template, script and UI components through
 * annotations and filling the page config at request time. The framework calls addPage with a
 * config map, which is given an admdiv entry and handed back.
 */
package gov.calridor.fasp2.gl.account.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;

import gov.calridor.fasp2.gl.util.GLUtil;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AccountPage extends AbstractPageService {
	  /**
	   * Each key in config names a UI role and its value must equal the id of a PageComponent
	   * below, for example uieditform maps to uieditfrom, so renaming one side alone unlinks that
	   * widget.
	   */
	  @PageConsole(appid = "fasp", page = "/gl/account/account.jsp", jslib = "/gl/account/account.js", url="/fasp/glctrl/account/index",
	            config = "{uilefttree:'lefttree',uifunction:'toolbuttonbar',uieditform:'uieditfrom',uidatatable:'uidatatable'}", pageTempltate = @PageTemplate(funcShow = "Ext.lt.gl.account"), 
	            component = {@PageComponent(serviceid = "busfwtoolbutton", id = "toolbuttonbar", config = "{querybanner:false,background:false}"), 
	            @PageComponent(serviceid = "busfweditform", id = "uieditfrom"),
	            @PageComponent(serviceid = "busfwlefttree", id = "lefttree"), 
	            @PageComponent(serviceid = "busfwuidatatable", id = "uidatatable",config = "{edit:false, radio:true,title:'科目列表'}"), 
	            @PageComponent(serviceid = "gl.service.AccountServices", id = "gl_service_AccountServices")})	@SuppressWarnings("rawtypes")
public Map addPage(HttpServletRequest request,HttpServletResponse response, 
		@SuppressWarnings("rawtypes") Map config) throws Exception {

		// Stores a fixed label under the attribute key tilte, so any reader of this attribute must
		// use that exact spelling.
		request.setAttribute("tilte", "科目维护");
		// Adds the admdiv entry to the caller's map in place rather than to a copy.
		config.put("admdiv", GLUtil.getAdmdiv());
		
	  // Returns the same map that was passed in.
	  return config;
  }
}
