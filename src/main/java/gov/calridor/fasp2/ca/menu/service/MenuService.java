/*
 * Serves menu records by handing nearly every query and edit to an injected IMenuDAO, which must
 * be set through setMenuDAO before any other method is called. Inserts also collect the parent
 * guids of the new menus and pass them to updateMenusIsleaf after the rows are written. Deletes
 * remove role-menu links before the menu rows. The admin-type overload of getFunMenus works in
 * memory: it filters a fetched subtree by admin type, adds each match's ancestors found in that
 * subtree, and sorts the result by level and order.
 */
package gov.calridor.fasp2.ca.menu.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.ca.appexception.CaAppException;
import gov.calridor.fasp2.ca.menu.MenuDTO;
import gov.calridor.fasp2.ca.menu.dao.IMenuDAO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MenuService implements IMenuService {

	/**
	 * Stays null until setMenuDAO runs, so any service call made before injection throws a
	 * NullPointerException.
	 */
	private IMenuDAO menuDAO;

	/**
	 * 设置MenuDAO，注入菜单持久层接口
	 * 
	 * @param menuDAO
	 *            persistence layer object
	 */
	public void setMenuDAO(IMenuDAO menuDAO) {
		this.menuDAO = menuDAO;
	}

	
	/**
	 * 根据用户ID获取菜单
	 * 
	 * @param userID
	 * @return List 菜单信息对象列表
	 * @throws AppException
	 */
	public List findMenuByUser(String userID) throws AppException {
		return this.menuDAO.findMenuByUser(userID);
	}

	/**
	 * 根据菜单GUID得到菜单详细信息
	 * 
	 * @param guid
	 * @return DTO 菜单信息对象
	 * @throws AppException
	 */
	public MenuDTO find(String guid) throws AppException {
		return this.menuDAO.find(guid);
	}

	/**
	 * 根据appSysID,appID获取所有菜单
	 * 
	 * @param appSysID
	 * @param appID
	 * @return List 菜单信息对象列表
	 * @throws AppException
	 */
	public List<MenuDTO> findAllMenusByAsid(int appSysID, String appID)
			throws AppException {
		return this.menuDAO.findAllMenusByAsid(appSysID, appID, null, null);
	}
	public List<MenuDTO> findAllMenusByAsid(int appSysID)
			throws AppException {
		return this.menuDAO.findAllMenusByAsid(appSysID, null, null);
	}

	/**
	 * 获取直接子，孙子节点的菜单
	 * 
	 * @param guid
	 *            菜单ID
	 * @return List 菜单对象列表
	 * @throws AppException
	 *             系统异常
	 */
	public List<MenuDTO> querySubMenu(String guid) throws AppException {
		return this.menuDAO.querySubMenu(guid);
	}

	/**
	 * 获取菜单的树形结构（字体节点）
	 * 
	 * @return List 菜单信息对象列表
	 * @throws AppException
	 */
	public List<MenuDTO> getSYSMenus() throws AppException {
		return this.menuDAO.getSYSMenus();
	}

	/**
	 * 根据菜单父GUID获取所有子菜单
	 * 
	 * @param guid
	 * @return List 菜单信息对象列表
	 * @throws AppException
	 */
	public List<MenuDTO> getFunMenus(String guid) throws AppException {
		// This makes the same DAO call as querySubMenu, so both methods return the same list for
		// the same guid.
		return this.menuDAO.querySubMenu(guid);
	}

	/**
	 * 增加一条菜单信息
	 * 
	 * @param menuDTO
	 *            菜单信息对象
	 * @return boolean 成功返回true
	 * @throws AppException
	 */
	public boolean addMenu(MenuDTO menuDTO) throws AppException {
		// A null argument skips all DAO work but the method still returns true.
		if (menuDTO != null) {
			Set<String> parents = new HashSet<String>();
			this.menuDAO.addMenu(menuDTO);
			// The parent guid is collected only after the insert so that updateMenusIsleaf can
			// refresh that parent's leaf flag. A null parent id is added to the set too.
			parents.add(menuDTO.getParentid());
			this.menuDAO.updateMenusIsleaf(parents);
		}
		return true;
	}

	/**
	 * 增加多条菜单信息，菜单的系统标识不能为空
	 * 
	 * @param menuDTOs
	 *            菜单信息对象列表
	 * @return boolean 成功返回true
	 * @throws AppException
	 */
	public boolean addMenus(List<MenuDTO> menuDTOs) throws AppException {
		if (menuDTOs != null && menuDTOs.size() > 0) {
			Set<String> parents = new HashSet<String>();
			for (MenuDTO dto : menuDTOs) {
				 // Parent ids go into a set, so siblings that share a parent cause only one leaf
				 // update for it.
				 parents.add( dto.getParentid());
				// A missing guid is filled from loadSysGuid before insertion, and an existing guid
				// is kept.
				if(dto.getGuid()==null){
					String guid = dto.loadSysGuid();
					dto.setGuid(guid);
				}
				// Entries before a failing one have already been given guids and flags, but
				// nothing reaches the DAO, because addMenus is only called after the loop ends.
				if(dto.getAppid()==null) 
					throw new CaAppException("11010015","菜单的系统标识不能为空");
				// Each new menu starts as a leaf with status 1, whatever the caller had set.
				dto.setIsleaf(1);
				dto.setStatus(1);
			}
			this.menuDAO.addMenus(menuDTOs);
			// 无条件更新父菜单的叶子节点状态，不管父菜单树节点是否经过变化
			this.menuDAO.updateMenusIsleaf( parents);
		}
		return true;
	}

	/**
	 * 根据菜单guId删除单条菜单信息
	 * 
	 * @param guid
	 * @return boolean 成功返回true
	 * @throws AppException
	 */
	public boolean deleteMenu(String guid) throws AppException {
		List<String> guids=new ArrayList<String>();
		guids.add(guid);
		// Role-menu links for the guid are removed first, then the menu row itself.
		menuDAO.deleteRoleMenu(guids);
		return this.menuDAO.deleteMenu(guid);
	}

	public boolean deleteMenus(List<String> guids) throws AppException {
		menuDAO.deleteRoleMenu(guids);
		return this.menuDAO.deleteMenus(guids);

	}

	/**
	 * 编辑菜单信息
	 * 
	 * @param menuDTO
	 *            菜单信息对象
	 * @return boolean 成功返回true
	 * @throws AppException
	 */
	public boolean editMenu(MenuDTO menuDTO) throws AppException {

		return this.menuDAO.editMenu(menuDTO);
	}

	public boolean editMenus(List<MenuDTO> menuDTOs) throws AppException {
		return this.menuDAO.editMenus(menuDTOs);

	}

	public List<MenuDTO> getBusSYSMenus() throws AppException {

		return this.menuDAO.getBusSYSMenus();

	}

	public List<MenuDTO> getAdmSYSMenus() throws AppException {

		return this.menuDAO.getAdmSYSMenus();

	}

	public List<MenuDTO> getFunMenus(String guid, int admintype)
			throws AppException {
		// The subtree under guid is fetched once, and all filtering and ancestor walking below use
		// only this list.
		List<MenuDTO> menuDTOs = this.menuDAO.querySubMenu(guid);

		List<String> guids = new ArrayList<String>();
		List<String> guidIns = new ArrayList<String>();
		List<MenuDTO> resultList = new ArrayList<MenuDTO>();
		Map<String, MenuDTO> maps = new HashMap<String, MenuDTO>();
		System.currentTimeMillis();
		for (MenuDTO menuDTO : menuDTOs) {
			// The ancestor walk looks parents up in this map, so a parent that is not in the
			// fetched list ends the walk.
			maps.put(menuDTO.getGuid(), menuDTO);

			int type = menuDTO.getAdmintype();
			// Admin type 0 counts as type 1, so a request for type 1 also matches menus stored
			// with type 0.
			if (type == 0) {
				type = 1;
			}

			if (admintype == type) {
				guids.add(menuDTO.getGuid());
			}
		}

		// For each match, the loop walks up the parent chain. For example, if A matches and its
		// parent B and grandparent C are in the map, then A, B and C are added in that order. A
		// later match whose chain reaches B stops there, because B is already in guidIns.
		// Ancestors are added whatever their own admin type is.
		for (String menuGuid : guids) {
			MenuDTO dto = maps.get(menuGuid);
			String forguid = menuGuid;
			while (dto != null) {
				// 避免因为配置错误（表中数据）而出现的死循环
				if (guidIns.contains(forguid)) {
					break;
				}

				resultList.add(dto);
				guidIns.add(forguid);

				forguid = dto.getParentid();
				dto = maps.get(forguid);
			}
		}
		// The result is sorted by levelno ascending, and by menuorder ascending within the same
		// level.
		Collections.sort(resultList, new Comparator<MenuDTO>() {

			@Override
			public int compare(MenuDTO o1, MenuDTO o2) {
				int lno1 = o1.getLevelno();
				int lno2 = o2.getLevelno();
				return lno1 == lno2 ? o1.getMenuorder() - o2.getMenuorder()
						: (lno1 - lno2);
			}
		});
		return resultList;
	}

	public List<MenuDTO> getAllMenus() throws AppException {
		return this.menuDAO.getAllMenus();
	}

	public List<MenuDTO> queryOnlySubMenu(String guid) throws AppException {
		return this.menuDAO.queryOnlySubMenu(guid);
	}

	public List<MenuDTO> getMenusByWhereSql(String whereSql)
			throws AppException {
		// The whereSql string is passed to the DAO unchanged.
		return this.menuDAO.getMenusByWhereSql(whereSql);
	}

	public List<MenuDTO> getAllMenuDTOsByRole(boolean b, int roletype)
			throws AppException {
		return this.menuDAO.getAllMenuDTOsByRole(b, roletype);
	}

	public List<MenuDTO> findSysMenuUser(String guid, Integer usertype)
			throws AppException {
		return this.menuDAO.findSysMenuUser(guid, usertype);
	}

	public List<MenuDTO> findSys2MenuUser(String guid) throws AppException {
		return this.menuDAO.findSys2MenuUser(guid);
	}

	@Override
	public List<MenuDTO> findSysMenuUser(String guid) throws AppException {
		return null;
	}
}
