/*
 * Builds the menu-management page from two pieces of view data. The first is a checkable, editable
 * data table. The second is a left panel with one tab holding a tree of every menu the menu
 * service returns. Each menu becomes a plain map of guid, code, name and superguid (its parent
 * id), so the client tree gets flat rows that carry their parent links. Both pieces reach the view
 * as request attributes, and the incoming config map is returned unchanged.
 */
package gov.calridor.fasp2.ca.menu.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.JsonUtils;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.ca.menu.MenuDTO;
import gov.calridor.fasp2.ca.menu.service.IMenuService;
import gov.calridor.fasp2.fw.ui.dto.DataTableInfoDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 【菜单管理】页面
 */
public class MenuManagePage extends AbstractPageService {
	/**
	 * Bean id passed to ServiceFactory each time the menu service is needed.
	 */
	private String menuBeanID = "fasp2.ca.menu.service";

	/**
	 * 获取菜单服务
	 * 
	 * @return IMenuService 菜单服务接口
	 */
	public IMenuService getmMenuService() {
		// Nothing caches the result, so every call goes back to ServiceFactory.getBean.
		return (IMenuService) ServiceFactory.getBean(menuBeanID);
	}

	/**
	 * 【菜单管理】页面， 菜单列表
	 * @param request
	 *            请求对象
	 * @param response
	 *            响应对象
	 * @param config
	 *            页面参数
	 */
	@PageConsole(
			  //app链接
			  url = "/fasp/menumanage/index",
			  //title按钮
			  supconsole = "/fasp/titlebtn",
			  //页面布局模板
			  pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"),
			  appid = "fasp",
			  // 页面参数配置，主区域为数据表格
			  config = "{main:uidatatable}",
			  // 以maindiv容器作为父容器添加构件
			  region = "maindiv", component = {
			// 构建UI数据表格构件
			  @PageComponent(serviceid = "uidatatable", id = "uidatatable", config="{tableinfo:'tableinfo'}"),
			@PageComponent(serviceid = "fasp2.ca.menumanage.index", id = "ca_menumanage_index") })
	public Map<String, Object> indexPage(HttpServletRequest request,
			HttpServletResponse response, Map<String, Object> config)
			throws Exception {
		DataTableInfoDTO tableinfo = new DataTableInfoDTO();
		tableinfo.setCheckbox(true);
		tableinfo.setRadio(false);
		tableinfo.setEdit(true);
		tableinfo.setTitle("菜单列表");  
		// The attribute name matches the 'tableinfo' value named in the uidatatable component
		// config above.
		request.setAttribute("tableinfo", tableinfo);
		//构造左边面板，配菜单树
		Map leftconfig=new HashMap();
		Map<String,Object> treeinfo=new HashMap<String,Object>();
		treeinfo.put("showRootNode", Boolean.TRUE);
		treeinfo.put("dosearch", Boolean.FALSE);
		List<MenuDTO> menus=this.getmMenuService().getAllMenus();
		List reMenus=null;
		// If the service returns null or an empty list, reMenus stays null and the tree gets null
		// as its datas.
		if(null!=menus && menus.size()>0){
			reMenus=new ArrayList(menus.size());
			for(MenuDTO dto:menus){
				Map data=new HashMap();
				data.put("guid", dto.getGuid());
				data.put("code", dto.getCode());
				data.put("name", dto.getName());
				// The parent id goes out under the key superguid, so each row carries both its own
				// guid and its parent's guid for the tree.
				data.put("superguid", dto.getParentid());
				reMenus.add(data);
				
			}
		}
		System.out.println(
				JsonUtils.ObjectToJson(reMenus));
		treeinfo.put("datas", reMenus);
		treeinfo.put("linkchild", true);
		leftconfig.put("onlydata", Boolean.TRUE);
		leftconfig.put("activeTab", 0);
		Map f1=new HashMap();
		f1.put("treeinfo", treeinfo);
		f1.put("name", "菜单树");
		// The tabs array holds a single tab, which activeTab 0 selects.
		leftconfig.put("tabs", new Object[]{f1});
		request.setAttribute("leftconfig", leftconfig);
		// Nothing is added to config. All page data travels through request attributes.
		request.setAttribute("fasp.title", "菜单管理");
		// 返回页面参数
		return config;
	}

}
