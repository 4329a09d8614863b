package gov.calridor.fasp.ca.user;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;
import java.util.Map;

/**
 * 用户BPO有CAUSER表相关的操作
 * 
 */
public interface IUserBPO {
	/**
	 * 根据条件查询用户
	 * 
	 * @param condition
	 * @return
	 * @throws AppException
	 */
	public List findUserByCondition(String condition) throws AppException;

	/**
	 * 根据条件分页查询用户
	 * 
	 * @param condition
	 * @param page
	 * @return
	 * @throws AppException
	 */
	public PaginationDTO findUserByPage(String condition, PaginationDTO page)
			throws AppException;

	/**
	 * 创建用户
	 * 
	 * @param user
	 * @param managerid
	 * @return
	 * @throws AppException
	 */
	public UserDTO create(UserDTO user, int managerid) throws AppException;

	/**
	 * 修改用户
	 * 
	 * @param user
	 * @param managerid
	 * @return
	 * @throws AppException
	 */
	public UserDTO update(UserDTO user, int managerid) throws AppException;

	/**
	 * 删除用户
	 * 
	 * @param user
	 * @param managerid
	 * @throws AppException
	 */
	public void delete(UserDTO user, int managerid) throws AppException;

	/**
	 * 根据id查询用户
	 * 
	 * @param id
	 * @return
	 */
	public UserDTO find(int id) throws AppException;

	/**
	 * 查询所有有效用户
	 * 
	 * @return
	 */
	public List findAllValid() throws AppException;

	/**
	 * 查询属于管理者的所有用户
	 * 
	 * @param managerid
	 * @return
	 */
	public List findAllByManager(int managerid) throws AppException;

	/**
	 * 查询属于管理者的所有有效用户
	 * 
	 * @param managerid
	 * @return
	 */
	public List findAllValidByManager(int managerid) throws AppException;

	/**
	 * 查询属于类别的所有用户
	 * 
	 * @param clsid
	 * @return
	 */
	public List findAllByCls(int clsid) throws AppException;

	/**
	 * 分页查询属于类别的所有用户
	 * 
	 * @param clsid
	 * @param pagination
	 * @return
	 */
	public PaginationDTO findAllByClsOfPage(int clsid, PaginationDTO pagination)
			throws AppException;

	/**
	 * 创建用户
	 * 
	 * @param user
	 * @return
	 * @throws AppException
	 */
	public UserDTO create(UserDTO user) throws AppException;

	/**
	 * 删除用户
	 * 
	 * @param user
	 * @throws AppException
	 */
	public void delete(UserDTO user) throws AppException;

	/**
	 * 修改用户
	 * 
	 * @param user
	 * @return
	 * @throws AppException
	 */
	public UserDTO update(UserDTO user) throws AppException;

	/**
	 * 查找所有用户
	 * 
	 * @return
	 * @throws AppException
	 */
	public List findAll() throws AppException;

	/**
	 * 分页查找所有用户
	 * 
	 * @return
	 */
	public PaginationDTO findAllOfPage(PaginationDTO pagination)
			throws AppException;

	/**
	 * 查询用户是否拥有角色。
	 * 
	 * @param userid
	 * @param roleid
	 * @return
	 */
	public boolean checkUserInRole(int userid, int roleid) throws AppException;

	/**
	 * 查询用户是否拥有角色。
	 * 
	 * @param user
	 * @param role
	 * @return
	 */
	public boolean checkUserInRole(UserDTO user, RoleDTO role)
			throws AppException;

	/**
	 * 根据编码查询用户
	 * 
	 * @param code
	 * @return
	 */
	public UserDTO findByCode(String code) throws AppException;

	/**
	 * 收回用户权限
	 * 
	 * @throws AppException
	 */
	public void updateforReclaimUser() throws AppException;

	/**
	 * 批量创建用户
	 * 
	 * @param users
	 * @return
	 * @throws AppException
	 */
	public List createAll(List users) throws AppException;

	/**
	 * 批量修改用户
	 * 
	 * @param users
	 * @return
	 * @throws AppException
	 */
	public List updateAll(List users) throws AppException;

	/**
	 * 批量删除用户
	 * 
	 * @param users
	 * @throws AppException
	 */
	public void deleteAll(List users) throws AppException;

	/**
	 * 查询管理者是否已经和用户建立关系
	 * 
	 * @param managerid
	 * @return
	 * @throws AppException
	 */
	public boolean checkManagerHasUserRole(int managerid) throws AppException;

	/**
	 * 修改管理者。
	 * 
	 * @param manager
	 * @param newmanagerid
	 * @return
	 * @throws AppException
	 */
	public UserDTO updateManager(UserDTO manager, int newmanagerid)
			throws AppException;

	/**
	 * 删除管理者。
	 * 
	 * @param manager
	 * @param newmanagerid
	 * @throws AppException
	 */
	public void deleteManager(UserDTO manager, int newmanagerid)
			throws AppException;

	/**
	 * 查询用户的角色。
	 * 
	 * @param userid
	 * @return
	 * @throws AppException
	 */
	public List findRolesInUser(int userid) throws AppException;

	/**
	 * 更换管理者
	 * 
	 * @param oldManager
	 * @param newManager
	 * @throws AppException
	 */
	public void changeManager(int oldManager, int newManager)
			throws AppException;

	/**
	 * 查询用户的被引用信息
	 * 
	 * @param userid
	 * @throws AppException
	 */
	public void checkUserBeRefered(int userid) throws AppException;

	/**
	 * 查询用户已分配角色的id。
	 * 
	 * @param userid
	 * @return
	 * @throws AppException
	 */
	public List findAssignedRoleIdByUser(int userid) throws AppException;

	/**
	 * 获取机构类型参数。
	 * 
	 * @return
	 */
	public List getOrganTypeParam() throws AppException;

	/**
	 * 查询用户已分配的角色。
	 * 
	 * @param userid
	 * @return
	 * @throws AppException
	 */
	public List findAssignedRoleByUser(int userid) throws AppException;

	/**
	 * 复制一个新用户，代码和名称是传入的参数，其它属性同已有用户
	 * 
	 * @param oldUserId
	 * @return
	 */
	public UserDTO copyUser(int oldUserId, String newCode, String newName,
			String passwd) throws AppException;

	/**
	 * 修改机构类型。
	 * 
	 * @param beforeUpdate
	 * @return
	 */
	public Map updateOrganType(Map beforeUpdate) throws AppException;

	/**
	 * 创建机构类型。
	 * 
	 * @param beforeInsert
	 * @return
	 */
	public Map createOrganType(Map beforeInsert) throws AppException;

	/**
	 * 删除机构类型。
	 * 
	 * @param beforeDelete
	 * @return
	 */
	public Map deleteOrganType(Map beforeDelete) throws AppException;

	/**
	 * 查询机构类型。
	 * 
	 * @param elementcode
	 * @return
	 */
	public Map findOrganType(String elementcode) throws AppException;

	/**
	 * 所有的登录方式列表
	 * 
	 * @return
	 */
	public List findAllLoginMode() throws AppException;

	/**
	 * 根据卡号查询用户
	 * 
	 * @param cardcode
	 * @return
	 */
	public List findUserByCardcode(String cardcode) throws AppException;
}
