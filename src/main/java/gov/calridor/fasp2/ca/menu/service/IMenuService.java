package gov.calridor.fasp2.ca.menu.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.ca.menu.MenuDTO;

import java.util.List;

public interface IMenuService {
	/**
	 * 插入一个菜单
	 * 
	 * @param menuDTO
	 *            菜单数据传输对象
	 */
	public boolean addMenu(MenuDTO menuDTO) throws AppException;

	/**
	 * 插入多个菜单
	 * 
	 * @param menuDTOs
	 *            菜单数据传输对象集合
	 */
	public boolean addMenus(List<MenuDTO> menuDTOs) throws AppException;

	/**
	 * 更新一个菜单
	 * 
	 * @param menuDTO
	 *            菜单数据传输对象
	 */
	public boolean editMenu(MenuDTO menuDTO) throws AppException;

	/**
	 * 更新多个菜单
	 * 
	 * @param menuDTOs
	 *            菜单数据传输对象集合
	 */
	public boolean editMenus(List<MenuDTO> menuDTOs) throws AppException;

	/**
	 * 删除一个菜单
	 * 
	 * @param guid
	 */
	public boolean deleteMenu(String guid) throws AppException;

	public boolean deleteMenus(List<String> guids) throws AppException;

	/**
	 * 获取直接子，孙子节点的菜单
	 * 
	 * @param guid
	 *            菜单ID
	 * @return List 菜单对象列表
	 * @throws AppException
	 *             应用异常
	 */
	public List<MenuDTO> querySubMenu(String guid) throws AppException;

	public List<MenuDTO> queryOnlySubMenu(String guid) throws AppException;

	/**
	 * 根据appSysID, appID获取所有菜单
	 * 
	 * @param appSysID
	 *            系统ID
	 * @param appID
	 *            应用ID
	 * @return List 菜单对象列表
	 * @throws AppException
	 *             应用异常
	 */
	public List<MenuDTO> findAllMenusByAsid(int appSysID, String appID)
			throws AppException;

	/**
	 * 根据appSysID获取所有菜单
	 * 
	 * @param appSysID
	 *            系统ID
	 * @return List 菜单对象列表
	 * @throws AppException
	 *             应用异常
	 */
	public List<MenuDTO> findAllMenusByAsid(int appSysID) throws AppException;

	/**
	 * 获取菜单的树形结构（字体节点）
	 * 
	 * @return List 菜单对象列表
	 * @throws AppException
	 *             应用异常
	 */
	public List<MenuDTO> getSYSMenus() throws AppException;

	/**
	 * 根据菜单GUID获取其下的子菜单
	 * 
	 * @param guid
	 * @return List 菜单对象列表
	 * @throws AppException
	 *             应用异常
	 */
	public List<MenuDTO> getFunMenus(String guid) throws AppException;

	/**
	 * 根据菜单GUID得到菜单详细信息
	 * 
	 * @param guid
	 * @return MenuDTO 菜单对象
	 * @throws AppException
	 *             应用异常
	 */
	public MenuDTO find(String guid) throws AppException;

	public List<MenuDTO> getAdmSYSMenus() throws AppException;

	public List<MenuDTO> getBusSYSMenus() throws AppException;

	public List<MenuDTO> getFunMenus(String guid, int admintype)
			throws AppException;

	public List<MenuDTO> getAllMenus() throws AppException;

	public List<MenuDTO> getMenusByWhereSql(String whereSql)
			throws AppException;

	public List<MenuDTO> getAllMenuDTOsByRole(boolean b, int type)
			throws AppException;

	/**
	 * 根据用户ID获取菜单
	 * 
	 * @param userID
	 * @return List 菜单对象列表
	 * @throws AppException
	 */
	public List<MenuDTO> findMenuByUser(String userID) throws AppException;

	/**
	 * 根据用户ID获取管理域下的系统级菜单
	 * 
	 * @param userID
	 * @param type
	 * @return List 菜单对象列表
	 * @throws AppException
	 */
	public List<MenuDTO> findSysMenuUser(String userID, Integer type)
			throws AppException;

	/**
	 * 根据用户ID获取菜单
	 * 
	 * @param userID
	 * @return List 菜单对象列表
	 * @throws AppException
	 */
	public List<MenuDTO> findSys2MenuUser(String userID) throws AppException;

	/**
	 * 根据用户ID获取系统菜单
	 * 
	 * @param userID
	 * @return List 菜单对象列表
	 * @throws AppException
	 */
	public List<MenuDTO> findSysMenuUser(String userID) throws AppException;
}
