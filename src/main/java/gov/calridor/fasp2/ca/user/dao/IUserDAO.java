package gov.calridor.fasp2.ca.user.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.ca.menu.MenuDTO;
import gov.calridor.fasp2.ca.role.dto.RoleDTO;
import gov.calridor.fasp2.ca.user.dto.UserAndGroupDTO;
import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.ca.user.dto.UserGrantDTO;
import gov.calridor.fasp2.ca.user.dto.UserLoginLogDTO;
import gov.calridor.fasp2.ca.user.dto.UserOperationLogDTO;

import java.util.Collection;
import java.util.List;

/**
 * <dl>
 * <dt>
 * <b>用户管理DAO接口 </b>
 * </dt>
 * </dl>
 * 
 */

public interface IUserDAO {

	/**
	 * 登录验证接口 实现登录功能，记录登录信息
	 * 
	 * @param code：
	 *            登录账户
	 * @param loginmode
	 * @param password
	 * @return
	 * @throws AppException
	 */
	public UserDTO login(String code, Integer loginmode, String password)
			throws AppException;

	/**
	 * Overload that looks a user up by identity and status instead of password.
	 */
	public UserDTO login(String identity, Integer status) throws AppException;

	public void createNewUser(UserDTO user) throws AppException;

	public void editUser(UserDTO userDTO) throws AppException;

	/**
	 * Edits the user together with the given list of role guids.
	 */
	public void editUser(List<String> roles, UserDTO userDTO)
			throws AppException;

	/**
	 * 编辑多个用户
	 * 
	 * @param userGuids
	 * @param users
	 * @throws AppException
	 */
	public void editUsers(Collection<String> userGuids, List<UserDTO> users)
			throws AppException;

	/**
	 * The list carries no element type, so the expected entries depend on the implementation.
	 */
	public void importUsers(List list) throws AppException;

	public void exprotUsers() throws AppException;

	public void saveOperationLog(UserOperationLogDTO logDTO)
			throws AppException;

	public void saveLoginLog(UserLoginLogDTO logDTO) throws AppException;

	public void saveUserAndGroup(UserAndGroupDTO userAndGroupDTO)
			throws AppException;

	public void grant(UserGrantDTO user) throws AppException;

	/**
	 * Returns true when another user with the same code already exists.
	 */
	public boolean isRepetitionUser(UserDTO valueObject) throws AppException;

	/**
	 * Checks a whole list of users for duplicate codes in one call.
	 */
	public boolean isRepetitionUsers(List<UserDTO> users) throws AppException;

	public UserDTO findUserByGuid(String guid) throws AppException;

	public List<UserDTO> findUsersByGuids(List<String> guids)
			throws AppException;

	/**
	 * Users are filtered by province and year.
	 */
	public List findAllUsers(String province, Integer year) throws AppException;

	public List<String> getRoleGuids(String code) throws AppException;

	public List getLoginLogByCode(String code) throws AppException;

	public List getOperationLogByCode(String code) throws AppException;

	/**
	 * The password is expected already digested, as the parameter name shows.
	 */
	public boolean checkPassword(String code, String md5Password)
			throws AppException;

	/**
	 * 根据用户ID/Code查询用户信息
	 * 
	 * @param identity
	 * @return
	 * @throws AppException
	 */
	public UserDTO findUserIdentity(String identity) throws AppException;

	/**
	 * Looks a user up by code within a given year and province.
	 */
	public UserDTO queryUserDTO(String code, Integer year, String province)
			throws AppException;

	/**
	 * 根据code查询用户信息
	 * 
	 * @param code
	 * @return UserDTO对象
	 * @throws AppException
	 */
	public UserDTO queryUserDTO(String code) throws AppException;

	/**
	 * Marks the user with the given guid as an administrator.
	 */
	public void setAdmin(String guid) throws AppException;

	/**
	 * 启用用户
	 * 
	 * @param guids
	 *            所有要启用用户的guid
	 * @throws AppException
	 */
	public void enabledUser(List<String> guids) throws AppException;

	/**
	 * Counterpart of enabledUser; takes the guids of all users to disable.
	 */
	public void disableUser(List<String> guids) throws AppException;

	/**
	 * 列表形式的用户
	 * 
	 * @param province
	 * @param year
	 * @return
	 */
	public List<UserDTO> findAllManagerUsers(String province, Integer year)
			throws AppException;

	public List<UserDTO> findAllCommonUsers(String province, Integer year)
			throws AppException;

	/**
	 * 根据上级编码查到用户 使用于 级联查询用户
	 * 
	 * @param province
	 * @param year
	 * @param code
	 *            上级编码
	 * @return
	 * @throws AppException
	 */
	public List<UserDTO> findUsersByProvince(String province, Integer year,
			String code) throws AppException;

	/**
	 * Same cascading lookup as findUsersByProvince, filtered by the given deId.
	 */
	public List<UserDTO> findUsersByDeId(String province, String deId,
			String code) throws AppException;

	public List<UserDTO> findUsersByAgId(String province, String agId,
			String code) throws AppException;

	public List<UserDTO> findUsersByBaId(String province, String baId,
			String code) throws AppException;

	/**
	 * 删除用户所关联的角色
	 * 
	 * @param usersGuids
	 * @return
	 * @throws AppException
	 */
	public boolean deleteRolesByUser(String usersGuids) throws AppException;

	public void testDeletePhysicUser(UserDTO userDTO) throws AppException;

	/**
	 * Runs caller-built SQL, so the caller is responsible for what the statement contains.
	 */
	public List<UserDTO> queryUsersBySql(String sql) throws AppException;
	
	public List<UserDTO> findUsersByAgencys(List<String> agencyGuids,String province,String year)
			throws AppException;

	/**
	 * Applies one login mode to every user guid in the list.
	 */
	public boolean setLoginmode(int loginmode, List usersGuids)
			throws AppException;

	/**
	 * Creates several users at once and reports success as a boolean.
	 */
	public boolean createNewUsers(List<UserDTO> users) throws AppException;

	/**
	 * 找出某角色创建者创建的所有用户 一般用于行政级别的用户解锁 但是只能查系统用户 平台管理员因为没有角色 所以不可见
	 * 
	 * @param parentRoles
	 * @return List<UserDTO>
	 * @throws AppException
	 */
	public List<UserDTO> findVisibleUsersByRole(RoleDTO parentRoles)
			throws AppException;

	/**
	 * Menus visible to the given user; the second overload also limits by province.
	 */
	public List queryUserMenus(String guid) throws AppException;

	public List queryUserMenus(String guid, String province)
			throws AppException;

	public List queryUserFirstClassMenus(String guid) throws AppException;

	public List<MenuDTO> findSubMenus(String userGuid, String parentGuid)
			throws AppException;

	/**
	 * 找出某角色创建者创建的所有用户，并且这些用户机构类型为【省级data】 行政用户>>权限设置>>策略管理 如果当前登录的是管理员用户
	 * ，那么得到所有【省级】用户
	 * 
	 * @param province
	 * @param adminType
	 * @param id
	 * @param isadmin
	 * @return List<UserDTO>
	 * @throws AppException
	 */
	public List<UserDTO> findVisProUsersByRole(String province, String adminType,
			String id, String isadmin) throws AppException;

	/**
	 * 查出某省级某角色的所有用户通过 authnodes -----[dep_key:dep,bank_key:bank
	 * 
	 * @param province
	 * @return List<UserDTO>
	 * @throws AppException
	 */
	public List<UserDTO> findVisAgeUsersByRole(String province, String id,
			String adminType, String rolid, String isadmin) throws AppException;

	/**
	 * 查出某省级某角色的所有用户通过 authnodes -----[dep_key:dep,bank_key:bank] 传系统用户对象
	 * 
	 * @param province
	 * @param id
	 *            根据区域授权模型，得到的某一个省级机构ID
	 * @param adminType
	 *            要过滤的用户类型
	 * @param rolid
	 *            角色ID
	 * @return List<UserDTO>
	 * @throws AppException
	 */
	public List<UserDTO> findVisDepUsersByRole(String province, String id,
			String adminType, String rolid, String isadmin) throws AppException;

	/**
	 * 查出某省级某角色的所有用户通过 authnodes -----[dep_key:dep
	 * 
	 * @param province
	 * @return List<UserDTO>
	 * @throws AppException
	 */
	public List<UserDTO> findVisAdmUsersByRole(int parentType, String province,
			String id, String rolid, String isadmin) throws AppException;

	/**
	 * Removes the listed users from the given role.
	 */
	public boolean deleteUsersByRole(String roleGuid, List<String> userGuids)
			throws AppException;

	/**
	 * 删除所有指定guid的用户
	 * 
	 * @param userGuids
	 * @throws AppException
	 */
	public void deleteUsers(List<String> userGuids) throws AppException;

	/**
	 * Removes only the roles of the given type from one user.
	 */
	public void deleteTypeRolesOfUser(String userGuid, int type);

	/**
	 * equal chooses between exact matching of agency codes and a looser match.
	 */
	public List<String> queryUserCodesByAgencys(List<String> agencyCodes,
			boolean equal);

	/**
	 * Generic parameterised query passed through to the DAO.
	 */
	public List query(String sql, Object[] params) throws AppException;

	public void deleteUsersByCodes(List<String> userCodes) throws AppException;

	public List getCodeguid(String code);

	public List getDepartmentguid(String code, String province);

	public List getAgencyguid(String code, String province);

	public List getBankguid(String code, String province);

	// --------------------------用户管理补充-----------------------
	public List<UserDTO> findVisBankUsersByRole(String province, String id,
			String adminType, String rolid, String isadmin)
			throws AppException;

	public UserDTO findUserDTOByCode(String userCode) throws AppException;

	/**
	 * Returns the valid users holding the given ID code.
	 */
	public List getValidUserByIDCode(String idcode) throws AppException;
}
