/*
 * Passes each user call to UserBO and, for writes, adds two kinds of logging through the shared
 * UserLogBO. Create and delete run the change first, then record a system log entry and a user log
 * entry. Update first records an initial user log for the affected users, then makes the change,
 * then logs in the same way. Reads only write a "ca" line through LogHelper, and manager, role and
 * organ-type calls go straight to the BO. Both userBO and userLogBO must be set through their
 * setters before any write.
 */
package gov.calridor.fasp.ca.user;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.log.systemlog.FaspSystemLogHelper;
import gov.calridor.framework.log.systemlog.SystemLog;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;
import java.util.Map;

/**
 * 用户BPO有CAUSER表相关的操作
 * 
 */
public class UserBPO implements IUserBPO {
	private UserBO userBO;

	/**
	 * Used only by the create, update and delete methods; reads never touch it.
	 */
	private UserLogBO userLogBO;

	/**
	 * Constructor
	 */
	public UserBPO() {
		super();

	}

	public UserBO getUserBO() {
		return userBO;
	}

	public void setUserBO(UserBO userBO) {
		this.userBO = userBO;
	}

	/**
	 * If userBO.create throws, neither log is written because both calls come after it; the user
	 * log gets the DTO returned by the BO, not the argument.
	 */
	public UserDTO create(UserDTO user) throws AppException {
		UserDTO dto = userBO.create(user);
		// 记录系统日志
		FaspSystemLogHelper.log(SystemLog.LOGTYPE_USER,
				SystemLog.OPERATETYPE_INSERT, "CA", "新增用户", "T_CAUSER");
		// 记录用户日志
		userLogBO.createUserLog(dto, true);
		return dto;
	}

	public List findUserByCondition(String condition) throws AppException {
		return userBO.findUserByCondition(condition);
	}

	public PaginationDTO findUserByPage(String condition,
			PaginationDTO pagination) throws AppException {
		return userBO.findUserByCondition(condition, pagination);
	}

	/**
	 * The user log is built from the caller's user, since the BO delete returns nothing.
	 */
	public void delete(UserDTO user) throws AppException {
		userBO.delete(user);

		// 记录系统日志
		FaspSystemLogHelper.log(SystemLog.LOGTYPE_USER,
				SystemLog.OPERATETYPE_DELETE, "CA", "删除用户", "T_CAUSER");
		// 记录用户日志
		userLogBO.createUserLog(user, true);
	}

	/**
	 * The initial log must run before userBO.update so that it is written while the stored user
	 * still holds its old values.
	 */
	public UserDTO update(UserDTO user) throws AppException {
		// 记录初始用户日志
		userLogBO.createInitUserLog(user.getUserid());

		UserDTO dto = userBO.update(user);
		// 记录系统日志
		FaspSystemLogHelper.log(SystemLog.LOGTYPE_USER,
				SystemLog.OPERATETYPE_UPDATE, "CA", "修改用户", "T_CAUSER");
		// 记录用户日志
		userLogBO.createUserLog(dto, true);
		return dto;
	}

	/**
	 * Reads here log a fixed or built message under "ca" before delegating; they declare no
	 * AppException even though the interface allows it.
	 */
	public List findAll() {
		LogHelper.log("ca", "查询所有用户");
		return userBO.findAll();
	}

	public PaginationDTO findAllOfPage(PaginationDTO pagination) {
		LogHelper.log("ca", "查询所有用户");
		return userBO.findAllOfPage(pagination);
	}

	public UserDTO create(UserDTO user, int managerid) throws AppException {
		UserDTO dto = userBO.create(user, managerid);
		// 记录系统日志
		FaspSystemLogHelper.log(SystemLog.LOGTYPE_USER,
				SystemLog.OPERATETYPE_INSERT, "CA", "新增用户", "T_CAUSER");
		// 记录用户日志
		userLogBO.createUserLog(dto, true);

		return dto;
	}

	/**
	 * Same order as update(UserDTO): initial log by id, BO update with managerid, system log, then
	 * a user log from the returned DTO.
	 */
	public UserDTO update(UserDTO user, int managerid) throws AppException {
		// 记录初始用户日志
		userLogBO.createInitUserLog(user.getUserid());

		UserDTO dto = userBO.update(user, managerid);
		// 记录系统日志
		FaspSystemLogHelper.log(SystemLog.LOGTYPE_USER,
				SystemLog.OPERATETYPE_UPDATE, "CA", "修改用户", "T_CAUSER");
		// 记录用户日志
		userLogBO.createUserLog(dto, true);

		return dto;
	}

	public void delete(UserDTO user, int managerid) throws AppException {
		userBO.delete(user, managerid);
		// 记录系统日志
		FaspSystemLogHelper.log(SystemLog.LOGTYPE_USER,
				SystemLog.OPERATETYPE_DELETE, "CA", "删除用户", "T_CAUSER");
		// 记录用户日志
		userLogBO.createUserLog(user, true);
	}

	/**
	 * The log text joins its parts with no spaces, so managerid 7 gives "managerid=7" followed
	 * directly by the closing phrase.
	 */
	public List findAllByManager(int managerid) {
		LogHelper.log("ca", new StringBuilder("查询属于管理者").append("managerid=")
				.append(managerid).append("的所有用户").toString());

		return userBO.findAllByManager(managerid);

	}

	public List findAllByCls(int clsid) throws AppException {
		LogHelper.log("ca", new StringBuilder("查询属于类别").append("=").append(clsid)
				.append("的所有用户").toString());

		return userBO.findAllByCls(clsid);
	}

	public PaginationDTO findAllByClsOfPage(int clsid, PaginationDTO pagination)
			throws AppException {
		LogHelper.log("ca", new StringBuilder("查询属于类别").append("=").append(clsid)
				.append("的所有用户").toString());

		return userBO.findAllByClsOfPage(clsid, pagination);
	}

	public UserDTO find(int id) {
		LogHelper.log("ca", new StringBuilder("查询用户").append(" id=").append(id)
				.toString());
		return userBO.find(id);
	}

	public List findAllValid() {
		LogHelper.log("ca", "查询所有有效用户");
		return userBO.findAllValid();
	}

	public List findAllValidByManager(int managerid) {
		LogHelper.log("ca", new StringBuilder("查询管理者").append("managerid=")
				.append(managerid).append("有效用户").toString());
		return userBO.findAllValidByManager(managerid);
	}

	public boolean checkUserInRole(int userid, int roleid) {
		LogHelper.log("ca", new StringBuilder("查询用户").append(userid)
				.append("是否角色里").append(roleid).toString());
		return userBO.checkUserInRole(userid, roleid);
	}

	public boolean checkUserInRole(UserDTO user, RoleDTO role) {
		LogHelper.log("ca", new StringBuilder("查询用户").append(user.getUserid())
				.append("是否角色里").append(role.getRoleid()).toString());
		return userBO.checkUserInRole(user, role);
	}

	public UserDTO findByCode(String code) {
		LogHelper.log("ca", new StringBuilder("查询用户").append(" code=")
				.append(code).toString());
		return userBO.findByCode(code);
	}

	/**
	 * Passes straight through with no system or user log, unlike the other write paths here.
	 */
	public void updateforReclaimUser() {
		userBO.updateforReclaimUser();
	}

	/**
	 * The BO result, not the argument, goes to the user log; the method itself returns the list it
	 * was given.
	 */
	public List createAll(List users) throws AppException {
		List List = userBO.createAll(users);
		// 记录系统日志
		FaspSystemLogHelper.log(SystemLog.LOGTYPE_USER,
				SystemLog.OPERATETYPE_INSERT, "CA", "新增用户", "T_CAUSER");
		// 记录用户日志
		userLogBO.createUserLog(List, true);
		return users;
	}

	/**
	 * Records initial logs for the whole list before the batch update, then logs the list the BO
	 * returns.
	 */
	public List updateAll(List users) throws AppException {
		// 记录初始用户日志
		userLogBO.createInitUserLog(users);

		List list = userBO.updateAll(users);
		// 记录系统日志
		FaspSystemLogHelper.log(SystemLog.LOGTYPE_USER,
				SystemLog.OPERATETYPE_UPDATE, "CA", "修改用户", "T_CAUSER");
		// 记录用户日志
		userLogBO.createUserLog(list, true);
		return list;
	}

	/**
	 * As with delete, the user log is built from the caller's list after the BO has removed the
	 * users.
	 */
	public void deleteAll(List users) throws AppException {
		userBO.deleteAll(users);
		// 记录系统日志
		FaspSystemLogHelper.log(SystemLog.LOGTYPE_USER,
				SystemLog.OPERATETYPE_DELETE, "CA", "删除用户", "T_CAUSER");
		// 记录用户日志
		userLogBO.createUserLog(users, true);
	}

	/**
	 * Manager changes go to the BO without any system or user log.
	 */
	public UserDTO updateManager(UserDTO manager, int newmanagerid)
			throws AppException {
		return userBO.updateManager(manager, newmanagerid);
	}

	public void deleteManager(UserDTO manager, int newmanagerid)
			throws AppException {
		userBO.deleteManager(manager, newmanagerid);
	}

	public boolean checkManagerHasUserRole(int managerid) throws AppException {
		return userBO.checkManagerHasUserRole(managerid);
	}

	public List findRolesInUser(int userid) throws AppException {
		return userBO.findRolesInUser(userid);
	}

	public void changeManager(int oldManager, int newManager)
			throws AppException {
		userBO.changeManager(oldManager, newManager);
	}

	public void checkUserBeRefered(int userid) throws AppException {
		userBO.checkUserBeRefered(userid);
	}

	public List findAssignedRoleIdByUser(int userid) throws AppException {
		return userBO.findAssignedRoleIdByUser(userid);
	}

	public List getOrganTypeParam() throws AppException {
		return userBO.getOrganTypeParam();
	}

	public List findAssignedRoleByUser(int userid) throws AppException {
		return userBO.findAssignedRoleByUser(userid);
	}

	public UserDTO copyUser(int oldUserId, String newCode, String newName,
			String passwd) throws AppException {
		return userBO.copyUser(oldUserId, newCode, newName, passwd);
	}

	/**
	 * The three organ-type writes return the same map they received, after the BO has acted on it,
	 * so callers get back whatever the BO left in it.
	 */
	public Map updateOrganType(Map beforeUpdate) throws AppException {
		userBO.updateOrganType(beforeUpdate);
		return beforeUpdate;
	}

	public Map createOrganType(Map beforeInsert) throws AppException {
		userBO.createOrganType(beforeInsert);
		return beforeInsert;
	}

	public Map deleteOrganType(Map beforeDelete) throws AppException {
		userBO.deleteOrganType(beforeDelete);
		return beforeDelete;
	}

	public Map findOrganType(String elementcode) throws AppException {
		return userBO.findOrganType(elementcode);
	}

	public List findAllLoginMode() throws AppException {
		return userBO.findAllLoginMode();
	}

	public List findUserByCardcode(String cardcode) throws AppException {
		return userBO.findUserByCardcode(cardcode);
	}

	public UserLogBO getUserLogBO() {
		return userLogBO;
	}

	/**
	 * Must be set before create, update or delete is called, or those methods fail with a
	 * NullPointerException at their first userLogBO call.
	 */
	public void setUserLogBO(UserLogBO userLogBO) {
		this.userLogBO = userLogBO;
	}

}
