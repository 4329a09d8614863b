/*
 * Page entry for the bank account screen: @PageConsole binds the URL to bankaccount.jsp, its
 * script library and four components, one of which, specialtypebankaccountservice, loads the
 * account rows. indexAction only exposes the SYSTEM_STYLE setting to the JSP and returns the
 * framework's config map as it came in.
 */
package gov.calridor.fasp2.buspa.specialtype;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.GlobalConfig;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SpecialTypeBankAccountPage extends AbstractPageService{
	
	/**
	 * The config string maps the roles queryform, uifunction and uidatatable to ids in the
	 * component list, so renaming a component id means changing both places.
	 */
	@PageConsole(appid = "buspa", config = "{queryform:'indiquerypanel',uifunction:'inditoolbuttonbar',uidatatable:'indiuidatatable'}", page ="/buspa/specialtype/bankaccount.jsp", component = {
			@PageComponent(id="specialtypebankaccountservice",serviceid="specialtypebankaccountservice"),
			@PageComponent(id = "inditoolbuttonbar", serviceid = "busfwtoolbutton"),
			@PageComponent(id = "indiquerypanel", serviceid = "busfwqueryform"),
			@PageComponent(id = "indiuidatatable", serviceid = "busuidatatable", config="{tableinfo:'tableinfo',radio:true,title:'账号列表'}")},
			url ="/buspa/specialtype/bankaccount",pageTempltate = @PageTemplate(funcShow = "Ext.lt.specialtype.bankAccountDrawTemplate"),
			jslib="/buspa/specialtype/ui_bankaccount.js")
	public Map indexAction(HttpServletRequest request, HttpServletResponse response, Map config)throws Exception {
		// Read on each request and stored as a request attribute so the JSP can use it.
		String systemStyle = GlobalConfig.getConfigData("SYSTEM_STYLE");
		request.setAttribute("SYSTEM_STYLE", systemStyle);
		
		return config;
	}
}
