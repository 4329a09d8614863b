/*
 * Page entry for the remark screen, bound by @PageConsole to remark.jsp with a toolbar, a query
 * form and a data table. indexAction gives each component id the page path, loads the remarks for
 * the requested vchtypeid with no extra condition through the SpecialTypeBO bean, and puts them
 * into the config map as a record set under dataListRemark. It also sets the SYSTEM_STYLE request
 * attribute.
 */
package gov.calridor.fasp2.buspa.specialtype;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.JsonUtils;
import com.zenmelin.framework.util.ServiceFactory;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SpecialTypePage extends AbstractPageService{

   @PageConsole(appid = "buspa", config = "{queryform:'indiquerypanel',uifunction:'inditoolbuttonbar',uidatatable:'indiuidatatable'}", page ="/buspa/specialtype/remark.jsp", component = {
			@PageComponent(id = "inditoolbuttonbar", serviceid = "toolbutton"),
			@PageComponent(id = "indiquerypanel", serviceid = "queryform"),
			@PageComponent(id = "indiuidatatable", serviceid = "uidatatable", config="{tableinfo:'tableinfo',radio:true,title:'摘要列表'}")},
			url ="/buspa/specialtype/remark",pageTempltate = @PageTemplate(funcShow = "Ext.lt.specialtype.remarkDrawTemplate"),
			jslib="/buspa/specialtype/remark.js")
	@SuppressWarnings("rawtypes")
	public Map indexAction(HttpServletRequest request, HttpServletResponse response, Map config)throws Exception {
        // Each declared component id receives the page path as a request attribute, the same
        // pattern the bank account service uses.
        String key="/buspa/specialtype/remark";
        request.setAttribute("inditoolbuttonbar", key);
        request.setAttribute("indiquerypanel", key);
        request.setAttribute("indiuidatatable", key);
        request.setAttribute("navigationInfo", "摘要信息");
        String vchtypeid=request.getParameter("vchtypeid");
        // This class has no injected field, so the business object is looked up from
        // ServiceFactory by bean name on each request.
        SpecialTypeBO   specialTypeBO = (SpecialTypeBO)ServiceFactory.getBean("buspa.specialtype.SpecialTypeBO");
        String appid=request.getParameter("appid");
        List listRemarkData = specialTypeBO.getRemark(vchtypeid,null);
        String systemStyle = GlobalConfig.getConfigData("SYSTEM_STYLE");
		request.setAttribute("SYSTEM_STYLE", systemStyle);
		// ListToRecordSet converts the remark list so the view receives it in record-set form
		// under dataListRemark, carried by the returned config.
		config.put("dataListRemark", JsonUtils.ListToRecordSet(listRemarkData));
		
		return config;
    }
}
