package gov.calridor.fasp2.ca.menu.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.ca.menu.MenuDTO;

import java.util.Collection;
import java.util.List;

/**
 * 菜单数据操作接口
 * 
 */
public interface IMenuDAO {
	/**
	 * Returns null when no menu has this guid.
	 */
	public MenuDTO find(String guid) throws AppException;
	/**
	 * Returns all descendants at every depth, not only the direct children.
	 */
	public List<MenuDTO> querySubMenu(String guid) throws AppException;
	public List<MenuDTO> findAll(int appsysid)throws AppException;
	/**
	 * province and year are accepted but not used in the query; only menus with status 1 are
	 * returned.
	 */
	public List<MenuDTO> findAllMenusByAsid(int appsysid,String appid,
			String province, Integer year)throws AppException;
	/**
	 * 查询用户的菜单权限，用于显示用户登陆后的系统菜单
	 * @param userid
	 * @return
	 * @throws AppException
	 */
	public List<MenuDTO> findMenuByUser(String userid) throws AppException;
	/**
	 * 获得系统管理树第一层菜单
	 * @return
	 * @throws AppException
	 */
	public List<MenuDTO> getSYSMenus() throws AppException;
	/**
	 * 根据父节点获取子节点
	 * @param parentid
	 * @return
	 * @throws AppException
	 */
	public List<MenuDTO> getFunMenus(String parentid) throws AppException;
	/**
	 * 获得系统树第一层业务菜单
	 * @return
	 * @throws AppException
	 */
	public List<MenuDTO> getBusinessMenus() throws AppException;
	public boolean addMenu(MenuDTO menuDTO)throws AppException;
	public boolean addMenus(List<MenuDTO> menuDTOs)throws AppException;
	public boolean editMenu(MenuDTO menuDTO)throws AppException;
	public boolean editMenus(List<MenuDTO> menuDTOs)throws AppException;
	public boolean deleteMenu(String menuId)throws AppException;
	public boolean deleteMenus(List<String> menuIds)throws AppException;
	 
	/**
	 * province and year are not used here either; only menus with status 1 are returned.
	 */
	public List<MenuDTO> findAllMenusByAsid(int appsysid,String province,Integer year)throws AppException;
	
	/**
	 * 根据菜单guid删除角色菜单表中的数据
	 * @param menuGuids
	 * @return
	 * @throws AppException
	 */
	public boolean deleteRoleMenu(List<String> menuGuids) throws AppException;
	
	/**
	 * 获得业务菜单的第一层父节点
	 * @return
	 * @throws AppException
	 */
	public List<MenuDTO> getBusSYSMenus() throws AppException;
	/**
	 * 获得管理菜单的第一层父节点
	 * @return
	 * @throws AppException
	 */
	public List<MenuDTO> getAdmSYSMenus() throws AppException;
	
	/**
	 * 获得所有的菜单
	 * @return
	 * @throws AppException
	 */
	public List<MenuDTO> getAllMenus() throws AppException;
	
	/**
	 * 根据父节点获取子菜单
	 * @param guid
	 * @return
	 * @throws AppException
	 */
    public List<MenuDTO> queryOnlySubMenu(String guid) throws AppException;
    
    /**
     * 通过传入guid更改菜单是否是叶节点为非已分配子菜单（可能造成数据统一性问题）
     * @param guids
     */
    public void updateMenusIsleaf(Collection<String> guids) throws AppException;
    
    /**
     * 通过where语句获取对应菜单
     * @param whereSql
     * @return
     * @throws AppException
     */
    public List<MenuDTO> getMenusByWhereSql(String whereSql)throws AppException;
    
    /**
     * 查询用户的管理菜单及用户已经拥有的业务菜单（去掉特定的不需要显示的业务菜单）
     * @param guid
     * @param usertype
     * @return
     * @throws AppException
     */
    public List<MenuDTO> findSysMenuUser(String guid, Integer usertype)throws AppException;
    
    /**
     * 查询用户的总账系统，用于显示用户登陆后的系统菜单
     * @param guid
     * @return
     * @throws AppException
     */
    public List<MenuDTO> findSys2MenuUser(String guid)throws AppException;

    /**
     * 按角色类型和系统来获取菜单
     * @param isAdmin
     * @param roletype
     * @return
     * @throws AppException
     */
	public List<MenuDTO> getAllMenuDTOsByRole(boolean isAdmin, int roletype) throws AppException;
}
