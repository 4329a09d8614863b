/*
 * Loads the business index page. It refuses to load without a logged-in user, fetches that user's
 * submenus under the mainmenu request parameter, and passes the list, mainmenu and page style to
 * the view through config.
 */
package gov.calridor.fasp2.portal.component;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.ca.menu.MenuDTO;
import gov.calridor.fasp2.ca.user.service.IUserService;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid="portal.busindex",
		viewid="fasp_busindex",
		jsLib="/fasp/portal/busindex.js",
		jsObjectName="Ext.lt.fasp.busindex")
public class BusIndexComponentService extends AbstractComponentService {
	//用户业务处理首页
	IUserService us = (IUserService)ServiceFactory.getBean("fasp2.ca.user.service");
	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response,
			Map config) throws Exception {
		String mainmenu = request.getParameter("mainmenu");//获取首页面业务处理菜单
		
		//判断登陆用户是否已失效
		if(SecureUtil.getCurrentUser() == null){
			// Fails with code 11010001 before any menu lookup when no current user exists.
			throw new AppException("11010001", "用户已失效!");
		}
		List<MenuDTO> list = us.findSubMenus(SecureUtil.getCurrentUser().getGuid(),mainmenu);//根据用户编号获取菜单
		// PORTAL_STYLE wins, then SYSTEM_STYLE, then "default".
		String ps = GlobalConfig.getConfigData("PORTAL_STYLE",GlobalConfig.getConfigData("SYSTEM_STYLE","default"));
		config.put("pagestyle", ps);
		config.put("data", list);
		config.put("mainmenu", mainmenu);//将业务处理id传入页面
    	return config;
    }
}
