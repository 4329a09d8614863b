/*
 * Supplies the portal home page with its style, its start page and the current user's first-class
 * menus, and answers menu queries by user flag. loadComponent and getMenus share no state.
 * getMenus relies on the CommonMenuService passed in through the setter.
 */
package gov.calridor.fasp2.portal.component;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.ca.user.service.IUserService;
import gov.calridor.fasp2.portal.service.CommonMenuService;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid = "portalhomepage", viewid = "portalhomepage", jsLib = "/portal/js/portal_homepage.js", jsObjectName = "Ext.lt.portal.homepage")
public class HomePageComponentService extends AbstractComponentService {
	
	private CommonMenuService commonMenuService;
	
	public void setCommonMenuService(CommonMenuService commonMenuService) {
		this.commonMenuService = commonMenuService;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception{

		IUserService userService =(IUserService)ServiceFactory.getBean("fasp2.ca.user.service");
		
		// Style falls back from PORTAL_STYLE to SYSTEM_STYLE to "default". The inner lookup runs
		// first and its result is the default for the outer one.
		config.put("pagestyle", GlobalConfig.getConfigData("PORTAL_STYLE", GlobalConfig.getConfigData("SYSTEM_STYLE", "default")));
		config.put("homepage", GlobalConfig.getConfigData("HOMEPAGE", "/portal/home2.page"));
		
		List menuList = userService.getFirstClassMenus(SecureUtil.getCurrentUser().getGuid());
		config.put("data", menuList);
		return config;
	}
	
	public Map getMenus(HashMap dsMap) throws Exception{
		
		Map map = new HashMap();
		
		List  list = new ArrayList();
		String userFlag = (String) dsMap.get("userFlag");
		
		
		// On any exception the stack trace is printed and the returned map has no "list" key, so
		// callers must handle an empty map.
		try {
			list = commonMenuService.getMenus(userFlag);
			map.put("list", list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
}
