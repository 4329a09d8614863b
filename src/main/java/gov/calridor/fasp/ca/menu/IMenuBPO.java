package gov.calridor.fasp.ca.menu;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.UserDTO;

import java.util.List;

//------------------------------------------------------------------------------
/**
 * 类功能描述：
 * 
 * Menu对象BPO接口类
 */
public interface IMenuBPO
{
	//------------------------------------------------------------------------------
	/**
	 * create方法
	 * @param menu menu
	 * @return menu
 	 * @throws AppException 操作错误抛出
	 */
	public MenuDTO create(MenuDTO menu) throws AppException;
	
	//------------------------------------------------------------------------------
	/**
	 * delete方法
	 * @param menu menu
	 * @throws AppException 操作错误抛出
	 */
	public void delete(MenuDTO menu) throws AppException;
	
	//------------------------------------------------------------------------------
	/**
	 * 级联删除菜单
	 * @param menu menu
	 * @throws AppException 操作错误抛出
	 */
	public void deleteCascade(MenuDTO menu) throws AppException;
	
	//------------------------------------------------------------------------------
	/**
	 * 按stepdescId删除菜单
	 * @param stepdescId int
	 * @return int
	 * @throws AppException 操作错误抛出
	 */
	public int deleteByStepdescId(int stepdescId) throws AppException;
	
	//------------------------------------------------------------------------------
	/**
	 * update方法
	 * @param menu menu
	 * @return menu
	 * @throws AppException 操作错误抛出
	 */
	public MenuDTO update(MenuDTO menu) throws AppException;

	//------------------------------------------------------------------------------
	/**
	 * findAllMenu方法
	 * @return findAllMenu
	 * @throws AppException 操作错误抛出
	 */
	public List findAllMenu() throws AppException;
	
	//------------------------------------------------------------------------------
	/**
	 * findMenubyAppTypeId方法
	 * @param AppTypeId AppTypeId
	 * @return findMenubyAppTypeId
	 * @throws AppException 操作错误抛出
	 */
	public MenuDTO findMenubyAppTypeId(int AppTypeId) throws AppException;
	
	//------------------------------------------------------------------------------
	/**
	 * findMenuByUser方法
	 * @param type byte
	 * @return findMenuByUser
	 * @throws AppException 操作错误抛出
	 */
	public List findMenuByUser(byte type) throws AppException;
	
	//------------------------------------------------------------------------------
	/**
	 * findMenuByUser方法
	 * @param username String
	 * @param type byte
	 * @return findMenuByUser 返回用户对应有权限的菜单
	 * @throws AppException 操作错误抛出
	 */
	public List findMenuByUser(String username, byte type) throws AppException;
	
	//------------------------------------------------------------------------------
	/**
	 * findMenuByUser方法
	 * @param userId int
	 * @param type byte
	 * @return findMenuByUser 返回用户对应有权限的菜单
	 * @throws AppException 操作错误抛出
	 */
	public List findMenuByUser(int userId, byte type) throws AppException;
	
	//------------------------------------------------------------------------------
	/**
	 * findMenuByUser方法
	 * @param user UserDTO
	 * @param type byte
	 * @return findMenuByUser 返回用户对应有权限的菜单
	 * @throws AppException 操作错误抛出
	 */
	public List findMenuByUser(UserDTO user, byte type) throws AppException;
	
	//------------------------------------------------------------------------------
	/**
	 * findMenuForRightByUser方法
	 * @param roleList String
	 * @return findMenuForRightByUser 权限分配菜单
	 * @throws AppException 操作错误抛出
	 */
	public List findMenuForRightByUser(String roleList) throws AppException;
	
	//------------------------------------------------------------------------------
	/**
	 * findMenuForRightByUserOfBs方法
	 * @param roleList String
	 * @return findMenuForRightByUserOfBs 权利分配获取的菜单
	 * @throws AppException 操作错误抛出
	 */
	public List findMenuForRightByUserOfBs(String roleList) throws AppException;
	
	//------------------------------------------------------------------------------
	/**
	 * createMenuButton方法
	 * @param menubutton 菜单-按钮数据对象
	 * @return MenuButtonDTO
	 * @throws AppException 操作错误抛出
	 */
	public MenuButtonDTO createMenuButton(MenuButtonDTO menubutton) throws AppException;
	
	//------------------------------------------------------------------------------
	/**
	 * updateMenuButton方法
	 * @param menubutton 菜单-按钮数据对象
	 * @return MenuButtonDTO
	 * @throws AppException 操作错误抛出
	 */
	public MenuButtonDTO updateMenuButton(MenuButtonDTO menubutton) throws AppException;
	
	//------------------------------------------------------------------------------
	/**
	 * deleteMenuButton方法
	 * @param menubutton 菜单-按钮数据对象
	 * @throws AppException 操作错误抛出
	 */
	public void deleteMenuButton(MenuButtonDTO menubutton) throws AppException;
	
	//------------------------------------------------------------------------------
	/**
	 * createButton方法
	 * @param button 按钮数据对象
	 * @return ButtonDTO
	 * @throws AppException 操作错误抛出
	 */
	public ButtonDTO createButton(ButtonDTO button) throws AppException;
	
	//------------------------------------------------------------------------------
	/**
	 * updateButton方法
	 * @param button 按钮数据对象
	 * @return ButtonDTO
	 * @throws AppException 操作错误抛出
	 */
	public ButtonDTO updateButton(ButtonDTO button) throws AppException;
	
	//------------------------------------------------------------------------------
	/**
	 * 删除ButtonDTO方法
	 * @param button
	 * @throws AppException
	 */
	public void deleteButton(ButtonDTO button) throws AppException;
	
	//------------------------------------------------------------------------------
	/**
	 * getButtonInfo方法
	 * @param functionId 菜单id
	 * @throws AppException 操作错误抛出
	 */
	public List getButtonInfo(int functionId) throws AppException;
	
	//------------------------------------------------------------------------------
	/**
	 * 新建步骤菜单方法
	 * @param stepdescId int
	 * @param functionId int
	 * @param rightname String
	 * @return MenuDTO
	 * @throws AppException 操作错误抛出
	 */
	public MenuDTO createStepMenuDTO(int stepdescId, int functionId, String rightname)
		throws AppException;
	
	//------------------------------------------------------------------------------
	/**
	 * 新建动作步骤作用于菜单按钮
	 * @param actionDescId int
	 * @param functionId int
	 * @param menuId int
	 * @return MenuButtonDTO
	 * @throws AppException 操作错误抛出
	 */
	public MenuButtonDTO createActionMenuButton(int actionDescId, int functionId, int menuId)
		throws AppException;
	
	//------------------------------------------------------------------------------
	/**
	 * 按actionDescId删除MenuButton关系表
	 * @param actionDescId int
	 * @return int
	 * @throws AppException 操作错误抛出
	 */
	public int deleteMbByActionDescId(int actionDescId) throws AppException;
	
	//------------------------------------------------------------------------------
	/**
	 * 按functionid删除按钮
	 * @param functionid int
	 * @return int
	 * @throws AppException 操作错误抛出
	 */
	public int deleteButtonByFunctionId(int functionid) throws AppException;
	
	//------------------------------------------------------------------------------
	/**
	 * findMenuForUser方法
	 * @param menuType byte
	 * @param userid int
	 * @return findMenuForUser 返回用户对应有权限的菜单
	 * @throws AppException 操作错误抛出
	 */
	public List findMenuForUser(byte menuType, int userid) throws AppException;

	//------------------------------------------------------------------------------
	/**
	 * findMenuForUserTest方法
	 * @param menuType byte
	 * @param userid int
	 * @param testTypeId int
	 * @return findMenuForUserTest 返回用户对应有权限的菜单
	 * @throws AppException 操作错误抛出
	 */
	public List findMenuForUserTest(byte menuType, int userid, int testTypeId) throws AppException;

	//------------------------------------------------------------------------------
	/**
	 * findVchMenu方法
	 * @param vchTypeId int
	 * @param level int
	 * @return MenuDTO 根据vchTypeId取账务菜单
	 */
	public MenuDTO findVchMenu(int vchTypeId, int level);
	
	//------------------------------------------------------------------------------
	/**
	 * findMenubyMenuid方法
	 * @param menuid int
	 * @return MenuDTO
	 * @throws AppException 操作错误抛出
	 */
	public MenuDTO findMenubyMenuid(int menuid) throws AppException;
	
	//------------------------------------------------------------------------------
	/**
	 * findMenuOfConditiom方法
	 * @param condition String
	 * @return List<MenuDTO>
	 * @throws AppException 操作错误抛出
	 */
	public List findMenuOfConditiom(String condition) throws AppException;
	
	//------------------------------------------------------------------------------
	/**
	 * 返回填制凭证和记账凭证的账务类型表，包括树根0
	 * @param roleList String
	 * @return List
	 * @throws AppException 操作错误抛出
	 */
	public List findFuncMenuByUser(String roleList) throws AppException;
}
