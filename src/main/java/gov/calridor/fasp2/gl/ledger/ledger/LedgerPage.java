/*
 * Registers the ledger definition page. The annotation binds the JSP, script library, URL and page
 * template, and lists the toolbar, query form, edit form, left tree and LedgerService components.
 * addPage only sets the page title and hands back the config the framework supplied.
 */
package gov.calridor.fasp2.gl.ledger.ledger;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * <功能说明>
 * <p>台账Page服务</p>
 * 
 */
public class LedgerPage extends AbstractPageService{
	/**
	 * The ids in the config string (uifunction, queryform, lefttree, editform) must match the
	 * component ids declared below for the script to find them.
	 */
	@PageConsole(appid = "fasp", 
			page = "/gl/ledger/ledger/ledger.jsp", 
			jslib = "/gl/ledger/ledger/ledger.js", 
			url = "/fasp/gl/ledger/ledger/index", 
			config = "{uifunction:'uifunction',queryform:'queryform',lefttree:'lefttree',editform:'editform'}", 
			pageTempltate = @PageTemplate(funcShow = "Ext.lt.gl.ledger"), 
			component = { 
				@PageComponent(serviceid = "busfwtoolbutton", id = "uifunction",config="{querybanner:false,background:false}"), 
				@PageComponent(serviceid = "busfwqueryform", id = "queryform"),
				@PageComponent(serviceid = "busfweditform", id = "editform"),
				@PageComponent(serviceid = "busfwlefttree", id = "lefttree"),
				@PageComponent(serviceid = "gl.service.LedgerService", id = "gl_service_LedgerService"),
				})
	public Map addPage(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
        // Sets the title the JSP reads from the request.
        request.setAttribute("title", "台账定义");
        return config;
    }

}
