/*
 * Builds a two-level menu for one main menu. A list passed in the request attribute detailmenu is
 * used as it is. Otherwise the user's functions whose parent id equals the mainmenu parameter
 * become entries holding parentmenu and name. A second pass attaches to each entry, as "child",
 * the remaining functions whose parent id is that entry's guid.
 */
package gov.calridor.fasp2.portal.component;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;

import gov.calridor.fasp2.ca.menu.MenuDTO;
import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.ca.user.service.IUserService;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid="detailmenucomponent",viewid="detailmenucomponent",jsLib="/portal/js/unit_home.js",jsObjectName="Ext.lt.portal.unithome.detailmenu")
public class DetailMenuComponent extends AbstractComponentService {
	
	private IUserService userService;
	
	public void setUserService(IUserService userService) {
		this.userService = userService;
	}

	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response,Map config) throws Exception {
		List detailist = (List)request.getAttribute("detailmenu");//若请求中已传递细粒度菜单，直接使用该菜单列表
		List dataList = new ArrayList();
		if (detailist == null) {
			UserDTO user = SecureUtil.getCurrentUser();
			String mainmenu = request.getParameter("mainmenu");//获取首页面业务处理菜单
			List menuList = userService.getFunctions(user.getGuid());//获取用户的功能菜单
			// 从功能菜单中过滤出mainmenu下的子菜单
			for(int i =0; i<menuList.size();i++){
				MenuDTO menu = (MenuDTO)menuList.get(i);
				if (menu.getParentid().equals(mainmenu)) {
					Map map = new HashMap();
					map.put("parentmenu", menu);
					map.put("name",menu.getName());
					// Removing the match and stepping i back keeps the index on the next element.
					// Matched items are also never rescanned in the second pass. For example, with
					// mainmenu m and functions [A(parent m), B(parent A), C(parent m)], the first
					// pass yields A and C and leaves [B]. The second pass then gives A the child
					// list [B] and C an empty list.
					menuList.remove(i);
					i--;
					dataList.add(map);
				}
			}
			// 拿父菜单去过滤剩下的功能菜单中的子菜单
			for (int i = 0; i < dataList.size(); i++) {
				Map map = (Map) dataList.get(i);
				MenuDTO parentmenu = (MenuDTO) map.get("parentmenu");
				List childList = new ArrayList();
				for (int j = 0; j < menuList.size(); j++) {
					MenuDTO menu = (MenuDTO) menuList.get(j);
					if (menu.getParentid().equals(parentmenu.getGuid())) {
						childList.add(menu);
						menuList.remove(j);
						j--;
					}
				}
				map.put("child", childList);
			}
		} else {
			dataList = detailist;
		}
		config.put("datas", dataList);//将查询出来的功能菜单列表装入组件
		// "name" is always set empty for this view.
		config.put("name", "");
		return config;
	}
}
