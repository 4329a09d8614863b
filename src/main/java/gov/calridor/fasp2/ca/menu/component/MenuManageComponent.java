/*
 * Serves the menu management page. On load it puts every menu into the page config. It then
 * answers page calls: fetching direct children for the tree, saving added and edited rows,
 * rebuilding a flat tree list, and deleting selected menus. Each call turns page maps into MenuDTO
 * objects, or DTOs back into maps, and delegates the work to the injected IMenuService.
 */
package gov.calridor.fasp2.ca.menu.component;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.ca.menu.MenuDTO;
import gov.calridor.fasp2.ca.menu.service.IMenuService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * 系统菜单管理业务类
 */
@PageComponent(serviceid="fasp2.ca.menumanage.index", viewid="fasp2.ca.menumanage.indexview", jsLib = "/fasp/ca/menu/index.js", 
		jsObjectName = "Ext.lt.ca.menuindex")
public class MenuManageComponent extends AbstractComponentService {

	/**
	 * Injected through setMenuService; every page method dereferences it, so it must be set before
	 * the component handles any request.
	 */
	private IMenuService menuService;

	/**
	 * 设置菜单服务
	 * @param service
	 */
	public void setMenuService( IMenuService service ) {
		this.menuService = service;
	}
	
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {	
		// The full menu list is wrapped as a RecordSet and added to config under "tablers" before
		// the inherited loadComponent receives config.
		config.put("tablers", new RecordSet(this.menuService.getAllMenus()));
		return super.loadComponent(request, response, config);
	}
	
	/**
	 * 根据父节点获取子菜单,供树形结构数据加载时使用
	 * @param parentId
	 * @return
	 * @throws AppException
	 */
	public RecordSet getSubMenus(String parentId) throws AppException {
		RecordSet rs = new RecordSet();
		rs.addAll( this.menuService.queryOnlySubMenu(parentId));
		return rs;
	}
	
	/**
	 * 保存菜单，包括菜单新增和菜单修改
	 * @return
	 */
	public Map saveMenus(HashMap pageMap) throws AppException {
		Map backMap = new HashMap();
		
		// Each addData entry is a flat map of menu columns, while each updateData entry wraps its
		// new values under "nowData".
		List<Map<String,Object>> addList = (List<Map<String,Object>>)(pageMap.get("addData"));
		List<Map<String,Object>> updateList = (List<Map<String,Object>>)(pageMap.get("updateData"));

		//菜单新增
		if(addList!=null&&addList.size()!=0){
			// Additions are sent before updates, and a missing or empty list skips its service
			// call; the returned map is always empty.
			List<MenuDTO> addMenus = new ArrayList<MenuDTO>(addList.size());
			for(Map<String,Object> dataMap:addList){
				MenuDTO menuDTO = new MenuDTO();
				menuDTO.putAll(dataMap);
				addMenus.add(menuDTO);
			}
			this.menuService.addMenus(addMenus);
		}
		//菜单修改
		if(updateList!=null&&updateList.size()!=0){
			List<MenuDTO> updateMenus = new ArrayList<MenuDTO>(updateList.size());
			for(Map<String,Object> dataMap:updateList){
				MenuDTO menuDTO = new MenuDTO();
				// Only the inner nowData map is copied, so any other keys of the update entry are
				// not saved.
				menuDTO.putAll((Map)(dataMap.get("nowData")));
				updateMenus.add(menuDTO);
			}
			this.menuService.editMenus(updateMenus);
		}
		return backMap;
	}
	
	/**
	 * 重新加载树形结构图
	 * @return
	 */
	public Map treeReflash() throws AppException{
		Map backMap = new HashMap();
		List<MenuDTO> menus = this.menuService.getAllMenus();
		// reMenus stays null when there are no menus, so "tree" then maps to null rather than to
		// an empty list.
		List reMenus = null;
		if(menus != null && menus.size()>0){
			reMenus = new ArrayList(menus.size());
			for(MenuDTO dto : menus){
				Map data = new HashMap();
				data.put("guid", dto.getGuid());
				data.put("code", dto.getCode());
				data.put("name", dto.getName());
				// Each node carries only guid, code, name and the parent guid, renamed superguid
				// for the tree.
				data.put("superguid", dto.getParentid());
				reMenus.add(data);
			}
		}
		backMap.put("tree", reMenus);
		return backMap;
	}
	
	/**
	 * 删除菜单
	 * @param pageMap
	 * @return
	 */
	public Map delMenus(HashMap pageMap) throws AppException {
		Map backMap = new HashMap();
		
		List<String> guids = (List<String>)(pageMap.get("data"));

		//由于树形结构，删除父节点可以将所有的子节点也删除掉
		if(guids != null && guids.size() > 0){
			this.menuService.deleteMenus(guids);
		}
		return backMap;
	}
}
