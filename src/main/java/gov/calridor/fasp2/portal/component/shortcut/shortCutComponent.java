/*
 * Builds the current user's shortcut bar. It reads the user's menus through the menu DAO and all
 * common menu entries through ICommonMenu, then keeps only the user menus that some common entry
 * points to. The classname of that entry is copied onto each kept menu. The page style falls back
 * from PORTAL_STYLE to SYSTEM_STYLE to "default". saveMenu adds one common menu entry from the
 * page's map. Each service is fetched from ServiceFactory on every call rather than held in a
 * field.
 */
package gov.calridor.fasp2.portal.component.shortcut;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.ca.menu.dao.IMenuDAO;
import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.portal.dto.CommonMenuDTO;
import gov.calridor.fasp2.portal.service.ICommonMenu;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;
import gov.calridor.fasp2.sec.syncuserinfo.manager.IUserSyncManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid = "shortcutcomponent",
viewid = "shortcutcomponent",
id="shortCutComponentId",
jsLib = "/portal/js/portal_initshortcut.js", jsObjectName = "Ext.lt.portal.initshortcut"
)
public class shortCutComponent extends AbstractComponentService {

	private  ICommonMenu getICommonmenu(){
		return (ICommonMenu)ServiceFactory.getBean("portal.commonMenuService");
	}
	
	public IUserSyncManager getUserSyncManager(){
		return (IUserSyncManager)ServiceFactory.getBean("fasp.ca.UserSyncManager");
	}
	
	public IMenuDAO getIMenuDAO(){
		return (IMenuDAO)ServiceFactory.getBean("menuDAO");
	}
	
	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response,
			Map config) throws Exception {
		UserDTO dto= SecureUtil.getAuthUser().getUser();
		List<Map> shorcuts=new ArrayList<Map>();
		List list = this.getIMenuDAO().findMenuByUser(dto.getGuid());
		List l=this.getICommonmenu().getMenus("");
		// The outer loop runs over the common entries, so shortcut order follows the common-menu
		// list. For example, entries [A, B] with a user holding only B give [B].
		for(int i=0;i<l.size();i++){
			Map m=(Map)l.get(i);
			
			for(int j=0;j<list.size();j++){
				Map m2=(Map)list.get(j);
				// An entry's menuguid is matched against a user menu guid, and the loop stops at
				// the first match. The user's menu map is modified in place to carry the
				// classname.
				if(m.get("menuguid").equals(m2.get("guid"))){
					m2.put("classname", m.get("classname"));
					shorcuts.add(m2);
					break;
				}
			}
		}
		config.put("shortcuts", shorcuts);
		config.put("createby", SecureUtil.getAuthUser().getUser().getName());
		config.put("pagestyle", 
				GlobalConfig.getConfigData("PORTAL_STYLE", 
						GlobalConfig.getConfigData("SYSTEM_STYLE", "default")));
		
		return config;
	}

	/**
	 * Reads the keys "cls", "menu" and "mid". True is returned even when the add throws, because
	 * the exception is only printed.
	 */
	public boolean saveMenu(HashMap map){
		try {
			CommonMenuDTO mdto = new CommonMenuDTO();
			mdto.setGuid();
			mdto.setClassName((String)map.get("cls"));
			mdto.setCname((String)map.get("menu"));
			mdto.setMenuGuid((String)map.get("mid"));
			this.getICommonmenu().addCommonMenu(mdto);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
 
}
