package gov.calridor.fasp2.ca.user.service;

import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.ca.menu.MenuDTO;
import gov.calridor.fasp2.ca.role.dto.RoleDTO;
import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.ca.user.dto.UserLoginLogDTO;
import gov.calridor.fasp2.ca.user.dto.UserOperationLogDTO;

import java.util.Collection;
import java.util.List;

/**
 * User management contract covering login, granting and revoking roles, user creation and
 * deletion, menu lookup and logs.
 */
public interface IUserService {

	/**
	 * 检查用户UserCode,password,type是否正确
	 * 
	 * @param userCode
	 * @param password
	 *            need md5
	 * @param type
	 *            登陆方式 pc, MDM, ukey
	 * @param ip
	 *            if IP = 0。0。0。0 can login 其他ip地址判断
	 * @return UserDTO
	 * @throws AppException
	 */
	public UserDTO login(String userCode, String password, Integer type,
			String ip) throws AppException;

	/**
	 * 检查用户UserCode,password,type是否正确
	 * 
	 * @param userCode
	 * @param password
	 *            need md5
	 * @param usbKey
	 *            登陆方式 pc, MDM, ukey
	 * @param ip
	 *            地址 if IP = 0。0。0。0 can login 其他ip地址判断
	 * @return UserDTO
	 * @throws AppException
	 */
	public UserDTO login(String userCode, String password, String usbKey,
			String ip) throws AppException;

	/**
	 * 进行授权管理操作
	 * 
	 * @param admin
	 *            管理用户
	 * @param grantUser
	 *            被授权用户
	 * @param roleGuid
	 *            权限guid
	 * @param agencyGuid
	 *            权限guid
	 */
	public void grant(UserDTO admin, UserDTO grantUser, String roleGuid,
			String agencyGuid) throws AppException;

	/**
	 * 取消授权
	 * 
	 * @param admin
	 *            管理用户
	 * @param grantUser
	 *            被授权用户
	 */
	public void degrant(UserDTO admin, UserDTO grantUser) throws AppException;

	/**
	 * 设置用户为管理用户
	 * 
	 * @param userGuids
	 * @throws AppException
	 */
	public void setAdmin(String userGuids) throws AppException;

	/**
	 * 重置用户密码
	 * 
	 * @param admin
	 * @param userCodes
	 * @throws AppException
	 */
	public void restorePassword(UserDTO admin, String userCodes)
			throws AppException;

	/**
	 * 判断用户是否重复
	 * 
	 * @param grantUser
	 * @return
	 * @throws AppException
	 */
	public boolean isRepetitionUser(UserDTO grantUser) throws AppException;

	/**
	 * 新建用户 需要添加用户中心触发器
	 * 
	 * @param grantUser
	 * @throws AppException
	 */
	public void createNewUser(UserDTO grantUser) throws AppException;

	/**
	 * 修改用户信息
	 * 
	 * @param grantUser
	 * @throws AppException
	 */
	public void editUser(UserDTO grantUser) throws AppException;

	/**
	 * 删除用户信息
	 * 
	 * @param grantUser
	 * @throws AppException
	 */
	public void deleteUser(UserDTO grantUser) throws AppException;

	/**
	 * 导入用户信息
	 * 
	 * @param grantUsers
	 * @throws AppException
	 */
	public void importUsers(List grantUsers) throws AppException;

	/**
	 * 导出用户信息
	 * 
	 * @throws AppException
	 */
	public void exprotUsers() throws AppException;

	/**
	 * 启用用户，取消禁用
	 * 
	 * @param guids
	 * @throws AppException
	 */
	public void enabledUser(List<String> guids) throws AppException;

	/**
	 * 禁用用户
	 * 
	 * @param guids
	 * @throws AppException
	 */
	public void disableUser(List<String> guids) throws AppException;

	/**
	 * 获取用户的所有Function List<Map<id,name>>
	 * 
	 * @param userGuid
	 * @return
	 * @throws AppException
	 */
	public List<MenuDTO> getFunctions(String userGuid) throws AppException;

	/**
	 * 查找用户指定系统上的功能
	 * 
	 * @param userGuid
	 * @param systemGuid
	 * @return
	 * @throws AppException
	 */
	public List<MenuDTO> getFunctions(String userGuid, String systemGuid)
			throws AppException;

	/**
	 * 查找用户在一级菜单上的所有Function List<FunctionDTO>
	 * 
	 * @param userGuid
	 * @return
	 * @throws AppException
	 */
	public List<MenuDTO> getFirstClassMenus(String userGuid)
			throws AppException;

	/**
	 * 查找所有用户信息
	 * 
	 * @return
	 */
	public List<UserDTO> findAllUsers() throws AppException;

	/**
	 * 查找指定条件的用户信息
	 * 
	 * @return
	 */
	public UserDTO queryUserDTO(String userCode, Integer type, String ip)
			throws AppException;

	/**
	 * 根据用户CODE查询用户
	 * 
	 * @param userCode
	 * @return UserDTO
	 * @throws AppException
	 */
	public UserDTO queryUserDTO(String userCode) throws AppException;

	/**
	 * 根据用户GUID查询用户
	 * 
	 * @param userGuid
	 * @return UserDTO
	 * @throws AppException
	 */
	public UserDTO findUserByGuid(String userGuid) throws AppException;

	/**
	 * 判断两个字符串是否相等
	 * 
	 * @param s1
	 * @param s2
	 * @return
	 */
	public boolean isEquals(String s1, String s2) throws AppException;

	/**
	 * 查找所有有管理权限用户<br>
	 * 或使用权限
	 */
	public List<UserDTO> findAllManagerUsers() throws AppException;

	/**
	 * 查找非管理用户
	 */
	public List<UserDTO> findAllCommonUsers() throws AppException;

	/**
	 * 用户名密码登陆
	 * 
	 * @param userDTO
	 * @throws AppException
	 */
	public void mmLogin(UserDTO userDTO) throws AppException;

	/**
	 * USB KEY 登陆
	 * 
	 * @param userDTO
	 * @throws AppException
	 */
	public void uKeyLogin(UserDTO userDTO) throws AppException;

	/**
	 * 设置误授予管理员权限回退操作
	 * 
	 * @param userDTO
	 * @throws AppException
	 */
	public void toMamager(UserDTO userDTO) throws AppException;

	/**
	 * 获取省单位下满足条件的用户
	 * 
	 * @param provinceGuid
	 * @param roleGuid
	 * @return
	 * @throws AppException
	 */
	public List<UserDTO> findUsersByProvince(String provinceGuid,
			String roleGuid) throws AppException;

	/**
	 * 获取预算单位下满足条件的用户
	 * 
	 * @param depGuid
	 * @param roleGuid
	 * @return
	 * @throws AppException
	 */
	public List<UserDTO> findUsersByDeId(String depGuid, String roleGuid,
			String exceptUserGuid) throws AppException;

	/**
	 * 获取单位下满足条件的用户
	 * 
	 * @param agencyGuid
	 * @param roleGuid
	 * @param exceptUsrGuid
	 *            被排除的用户or null
	 * @return
	 * @throws AppException
	 */
	public List<UserDTO> findUsersByAgId(String agencyGuid, String roleGuid,
			String exceptUsrGuid) throws AppException;

	/**
	 * 按单位GUID和角色查找现角色已授予的用户
	 * 
	 * @param agencyGuid
	 * @param roleGuid
	 * @return
	 * @throws AppException
	 */
	public List<UserDTO> findSubUsersByAgency(String agencyGuid, String roleGuid)
			throws AppException;

	/**
	 * 获取机构下满足条件的用户
	 * 
	 * @param bankGuid
	 * @param roleGuid
	 * @return
	 * @throws AppException
	 */
	public List<UserDTO> findUsersByBaId(String bankGuid, String roleGuid,
			String exceptUserGuid) throws AppException;

	/**
	 * 创建超级用户[2:admin,88:xml]
	 * 
	 * @param users
	 * @throws AppException
	 */
	public void createSuperUser(List<UserDTO> users) throws AppException;

	/**
	 * 批量修改用户基础信息
	 * 
	 * @param guids
	 * @param user
	 * @throws AppException
	 */
	public void editUser(List<String> guids, UserDTO user)
			throws AppException;

	/**
	 * 根据用户编码 获取其登录日志
	 * 
	 * @param userCode
	 * @return
	 */
	public List getLoginLogByCode(String userCode) throws AppException;

	/**
	 * 根据用户编码 获取其操作日志
	 * 
	 * @param userCode
	 * @return
	 */
	public List getOperationLogByCode(String userCode) throws AppException;

	/**
	 * 根据用户guid,获取所有有权限 的角色guid数组
	 * 
	 * @param userGuid
	 * @return
	 */
	public List getRoleGuidsByUserGuid(String userGuid) throws AppException;

	/**
	 * 保存登陆日志
	 * 
	 * @param logDto
	 *            DTO
	 * @return void
	 * @throws AppException
	 *             异常
	 */
	public void saveLoginLog(UserLoginLogDTO logDto) throws AppException;

	/**
	 * 保存操作日志
	 * 
	 * @param logDto
	 *            DTO
	 * @return void
	 * @throws AppException
	 *             异常
	 */
	public void saveOperationLog(UserOperationLogDTO logDto)
			throws AppException;

	/**
	 * 根据user guid 删除用户所拥有的角色
	 * 
	 * @param userGuid
	 *            用户的guid
	 * @return boolean 是否成功
	 * @throws AppException
	 *             异常
	 */
	public boolean deleteRolesByUser(String userGuid) throws AppException;

	/**
	 * 通过查询语句查询
	 * 
	 * @param hql
	 * @return
	 * @throws AppException
	 */
	public List queryUsersBySql(String hql) throws AppException;

	/**
	 * 通过证书用户名，查找用户guid
	 * 
	 * @param IDCode
	 * @return
	 * @throws AppException
	 */
	public List getValidUserByIDCode(String IDCode) throws AppException;

	/**
	 * 获取行政区划下满足条件的用户
	 * 
	 * @param admdivGuid
	 * @param agencyGuid
	 *            所属单位,用户要管理的单位，解决同一单位下，后授权的用户能自行使用前一授权用户的权限问题
	 * @return
	 * @throws AppException
	 */
	public List<UserDTO> findUsersByAdmdiv(String admdivGuid, String agencyGuid)
			throws AppException;

	/**
	 * 为用户设置登陆方式，密码，法人密码，
	 * 
	 * @param loginMode
	 * @param users
	 * @return
	 * @throws AppException
	 */
	public boolean setLoginmode(final int loginMode, final List users)
			throws AppException;

	/**
	 * 创建用户[1:manager]
	 * 
	 * @param users
	 * @return
	 * @throws AppException
	 */
	public boolean createNewUsers(final List<UserDTO> users) throws AppException;

	/**
	 * 获取公开用户[0:advmanager]
	 * 
	 * @param role
	 * @return
	 * @throws AppException
	 */
	public List<UserDTO> findVisibleUsersByRole(RoleDTO role)
			throws AppException;

	/**
	 * 批量修改用户[1:manager]
	 * 
	 * @param users
	 * @param args
	 * @return
	 * @throws AppException
	 */
	public boolean editUsers(final Collection<String> users,final List args) throws AppException;

	/**
	 * 查找用户指定下层的功能<br>
	 * 
	 * @param userGuid：用户guid
	 * @param menuGuid：指定货到父菜单id
	 * @return
	 * @throws AppException
	 *             异常
	 */
	public List<MenuDTO> findSubMenus(String userGuid, String menuGuid)
			throws AppException;

	/**
	 * 查找1或2角色公开用户,排除[用户在管理单位预算单位等的用户]
	 * 
	 * @param role
	 * @param includeAgancyGuid
	 * @param excludeUserGuid
	 * @return
	 * @throws AppException
	 */
	public List<UserDTO> findVisibleUsersByRole(final RoleDTO role,
			final String includeAgancyGuid, final String excludeUserGuid)
			throws AppException;

	/**
	 * 查找省级用户，省级角色=1,2可见性
	 * 
	 * @param provinceGuid
	 * @param roleType
	 * @return
	 * @throws AppException
	 */
	public List<UserDTO> findVisUsersByProRole(String provinceGuid, String roleType)
			throws AppException;

	/**
	 * 查找省级用户，省级角色=1,2可见性
	 * 
	 * @param agencyGuid
	 * @param roleType
	 * @return
	 * @throws AppException
	 */
	public List<UserDTO> findVisUsersByAgeRole(String agencyGuid, String roleType, String userGuid)
			throws AppException;

	/**
	 * 查找预算单位级用户，省级角色=1,2可见性
	 * 
	 * @param budgetGuid
	 * @param roleType 2,3
	 * @return
	 * @throws AppException
	 */
	public List<UserDTO> findVisUsersByDepRole(String budgetGuid, String roleType)
			throws AppException;

	/**
	 * 查找行政区划用户，区划角色=3可见性
	 * 
	 * @param admdivLevel
	 *            0,1,2,3,4
	 * @param admdivGuid
	 * @param roleType
	 * @return
	 * @throws AppException
	 */
	public List<UserDTO> findVisUsersByAdmRole(int admdivLevel, String admdivGuid,
			String roleType) throws AppException;

	/**
	 * 批量取消授权[1:manager]
	 * 
	 * @param roleGuid
	 * @param userGuids
	 * @return
	 * @throws AppException
	 */
	public boolean deleteUsersOfRole(String roleGuid, final List userGuids)
			throws AppException;

	/**
	 * 快速删除用户(简单删除，删除数据库中该用户及其角色、菜单、日志等信息)
	 * 
	 * @param guids
	 *            用户guid列表
	 * @throws AppException
	 */
	public void deleteUsers(List<String> guids) throws AppException;

	/**
	 * 通过根据用户编码删除用户（包括基础信息、角色信息）
	 * 
	 * **/
	public void deleteUsersByCode(List<String> userCodes) throws AppException;

	/**
	 * 删除用户某一类角色
	 * 
	 * @param userGuid
	 * @param roleType
	 */
	public void deleteTypeRolesOfUser(String userGuid, int roleType);

	/**
	 * 查找指定的单位guid，下管理或使用的用户编码
	 * 
	 * @param agencys
	 *            guids
	 * @param isManager
	 *            true is getManagerUsers , false is getUsors
	 * @return
	 */
	public List<String> queryUserCodesByAgencys(List<String> agencys,
			boolean isManager);

	/**
	 * 将所有行政区划用户（主管权限）授予待定用户角色，或将角色为主管的行政区划用户覆盖授权给待定用户角色[manager]
	 * 
	 * @param currentUserGuid
	 * @param overWriteInfo
	 *            true:query users with working dir,false:query users without
	 *            working dir
	 */
	public RecordSet initAdmUser(String currentUserGuid, Integer overWriteInfo)
			throws AppException;

	/**
	 * 将行政区划用户（主管权限）,变现了的授权给待定用户角色
	 * 
	 * @param admdivCodes
	 * @param overWriteInfo
	 * @return
	 * @throws AppException
	 */
	public RecordSet initAdmUser(List<String> admdivCodes,
			Integer overWriteInfo) throws AppException;

	/**
	 * 查找指定机构用户，机构角色=1,2可见性
	 * 
	 * @param bankGuid
	 * @param roleType
	 * @param exceptUserGuid
	 * @return
	 * @throws AppException
	 */
	public List<UserDTO> findVisUsersByBankRole(String bankGuid, String roleType,
			String exceptUserGuid) throws AppException;
	
	/**
	 * 获取用户DTO，包括openid voucherAuthen
	 * 
	 * @param userCode
	 * @return
	 * @throws AppException 
	 */
	public UserDTO findUserDTOByCode(String userCode) throws AppException;
}
