/*
 * Supplies the portal's top function menu. loadComponent asks the user service, which is looked up
 * when the component is created, for the current user's first-class menus and returns them under
 * "data". The annotation also loads the menu, business page, toolbar, edit panel, download and
 * rich-text editor scripts.
 */
package gov.calridor.fasp2.portal.component;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.ca.menu.MenuDTO;
import gov.calridor.fasp2.ca.user.service.IUserService;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 功能：门户功能菜单
 * 
 */
@PageComponent (serviceid = "topmenu", viewid = "topmenu", jsLib = "/portal/js/portal_topmenu.js,/portal/js/portal_businesspage.js,/fasp/public/ui_toolbuttonbar.js,/fasp/public/ui_editpanel.js,/fasp/public/ui_editformpanel.js,/fasp/ltext/fuds-download.js,/fasp/ltext/kindeditor/kindeditor-min.js,/fasp/ltext/kindeditor/lang/zh_CN.js,/fasp/public/ui_editpanel.js,/fasp/public/ui_editformpanel.js", jsObjectName = "Ext.lt.portal.topmenu")
public class TopMenuComponent extends AbstractComponentService  implements Serializable, Cloneable
{
    @SuppressWarnings("unused")
	IUserService iuserService = (IUserService)ServiceFactory.getBean("fasp2.ca.user.service");
    
    @SuppressWarnings("unchecked")
    @Override
    public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
    	
    	// The menus are chosen by the guid of the user that SecureUtil reports as current.
    	List<MenuDTO> menuList = iuserService.getFirstClassMenus(SecureUtil.getCurrentUser().getGuid());
		
		new HashMap(50);
		
		config.put("data", menuList);

       return config;
        
    }
   
}
