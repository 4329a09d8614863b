/*
 * Serves the scope-rule definition page: index is bound by its annotation to a URL, JSP, script
 * and component layout. It fills request attributes that the components read later, including
 * "appMap" and "appid" used by DataRightRuleService.loadComponent. It loads the app list first and
 * stops early with an error message when the list is empty. Otherwise it puts into "datalist"
 * either the single data right named by request parameters or all data rights of the first app.
 */
package gov.calridor.fasp2.buscommon.dataright.rule;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.buscommon.dataright.drcommon.IDataRightMaintainService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@SuppressWarnings("rawtypes")
public class DataRightRulePage  extends AbstractPageService{
	/**
	 * Resolved from the service factory when this page object is constructed.
	 */
	private IDataRightMaintainService dataRightMaintainService = (IDataRightMaintainService) ServiceFactory.getBean("fasp2.dr.dataRightMaintainService");

	@SuppressWarnings("unchecked")
	@PageConsole(appid="bcommon",url="/fasp/buscommon/dr/scoperule/index",
			pageTempltate=@PageTemplate(funcShow="Ext.lt.dataright.rule"),
			page="/busfw/dataright/rule/datarightrule.jsp",
			jslib="/busfw/dataright/rule/drrule.js",
			config="{top:[uidatatabledr,uidatatablerole,toolbutton,editform,uidatatableru]}",
			component={				
				@PageComponent(serviceid="busfwuidatatable",id="uidatatabledr",
						config="{radio:true,datalist:'datalist'}"),
				@PageComponent(serviceid="busfwuidatatable",id="uidatatablerole",
						config="{edit:false,checkbox:false}"),
				@PageComponent(serviceid="busfwtoolbutton",id="toolbutton"),
				@PageComponent(serviceid="busfweditform",id="editform"),
				@PageComponent(serviceid="uiRuledatatable",id="uidatatableru",
						config="{iscanedit:false}"),
				@PageComponent(serviceid="fasp2.buscommon.dr.drservice",id="fasp2_dr_service")	
			})
	public Map index(HttpServletRequest request,
			HttpServletResponse response,Map config) throws Exception{
		
		// Stores a URL in the request under each component id used in the config layout;
		// toolbutton and editform both reuse this page's own URL.
		request.setAttribute("toolbutton", "/fasp/buscommon/dr/scoperule/index");
		request.setAttribute("editform", "/fasp/buscommon/dr/scoperule/index");
		request.setAttribute("uidatatabledr", "/fasp/buscommon/dr/uidatatabledr/index");
		request.setAttribute("uidatatablerole", "/fasp/buscommon/dr/uidatatablerole/index");		
        
		String newAppid = request.getParameter("appid");
		String newDRGuid = request.getParameter("drGuid");
		
		List<Map> appList = dataRightMaintainService.getSysApp();
		// Returning here leaves "appMap" unset, so loadComponent also finds no apps and reports
		// the same message.
		if(appList == null || appList.size() == 0){
			config.put("errorMessager", "请设置账套！");
			return config;
		}
        request.setAttribute("appMap", appList);
        // 从其他功能跳入规则定义页面
        if(newAppid != null &&  newDRGuid!= null){
        	request.setAttribute("appid", newAppid);
        	DataRightDTO dataRight = dataRightMaintainService.getDataRightByDRGuid(newDRGuid);
    		List<DataRightDTO> dataRights = new ArrayList<DataRightDTO>();
    		// Wrapped in a one-element list so "datalist" holds a list in both branches.
    		dataRights.add(dataRight);
    		request.setAttribute("datalist", dataRights);
    		return config;
        }
        
        // 上级菜单跳入规则定义页面
		String appId = (String)appList.get(0).get("appid");
		List<DataRightDTO> dataRights = dataRightMaintainService.getDataRightByApp(appId);
		request.setAttribute("datalist", dataRights);		
		
		return config;
	}
	
	/**
	  * <li>Description:获取全部账套</li>
	  * <li>@throws AppException
	 */
	public List getSysApp() throws AppException{
		List<Map> applist = new ArrayList();
		applist=dataRightMaintainService.getSysApp();
		return applist;
	}
}
