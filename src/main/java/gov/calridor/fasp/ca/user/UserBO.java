package gov.calridor.fasp.ca.user;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.ca.accredit.AccreditBO;
import gov.calridor.fasp.ca.accredit.AccreditDTO;
import gov.calridor.fasp.ca.cls.UserClsDTO;
import gov.calridor.fasp.ca.data.DataRightBO;
import gov.calridor.fasp.ca.data.DataRightDTO;
import gov.calridor.fasp.ca.data.DataRightLogBO;
import gov.calridor.fasp.ca.data.DataRightSubDTO;
import gov.calridor.fasp.ca.role.RoleBO;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.sec.util.EncryptUtil;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.wf.action.ActionDescBO;
import gov.calridor.fasp.wf.step.StepDescBO;
import gov.calridor.framework.cache.Request;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.log.systemlog.FaspSystemLogHelper;
import gov.calridor.framework.log.systemlog.SystemLog;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UserBO {
	/**
	 * 数据库基本访问
	 */
	private IUserDAO userDAO;

	/**
	 * 用户授权BO
	 */
	private AccreditBO accreditBO;

	/**
	 * 用户角色BO
	 */
	private DataRightBO dataRightBO;

	/**
	 * 日志记录写入接口
	 */
	LogHelper logger = new LogHelper(this.getClass().getName());
	
	private DataRightLogBO dataRightLogBO;
	
	private UserLogBO userLogBO;
	
	/**
	 * 同步版本号：dictionaryService
	 */
	private IDictionaryService dictionaryService;

	private StepDescBO stepDescBO;

	private ActionDescBO actionDescBO;
	
	private RoleBO roleBO;

	private ISystemSetService sysSetService;

	/**
	 * 功能描述：创建一个用户<br>
	 * 参数描述：要添加的用户<br>
	 * 输出：创建好的用户<br>
	 * 输入：无<br>
	 * 其他相关说明:<br>
	 * 1)执行权限:无。<br>
	 * 2)调用权限:无<br>
	 * 3)相关修改历史：无<br>
	 * 4)相关设计：无<br>
	 * 
	 * @param user
	 *            UserDTO 要增加的用户
	 * @return UserDTO 创建好的用户
	 * @exception AppException
	 *                应用程序异常
	 */
	public UserDTO create(UserDTO user) throws AppException {
		// 1.检查用户的有效性
		checkUser(user, 0);

		// 2.将模型用户转化为持久用户
		user.setCreatedate(new Date());
		// Codes are stored upper-cased, and both findByCode and checkCode compare
		// case-insensitively, so "abc" and "ABC" count as the same user.
		user.setCode(user.getCode().toUpperCase());

		// The hash is applied only when Globals.PASSWORDHASH is set. Otherwise the password is
		// stored exactly as supplied.
		if (Globals.PASSWORDHASH) {
			user.setPassword(EncryptUtil.hash(user.getPassword()));
		}

		// 3.增加持久用户
		userDAO.create(user);
		
		// 4. flush
		userDAO.flushUserCache();
		
		LogHelper.log("用户", "增加用户" + user.getCode());

		// 5.返回用户
		return user;
	}

	/**
	 * 功能描述：在指定的用户下创建一个新用户<br>
	 * 参数描述：要添加的用户<br>
	 * 输出：创建好的用户<br>
	 * 输入：无<br>
	 * 其他相关说明:<br>
	 * 1)执行权限:无。<br>
	 * 2)调用权限:无<br>
	 * 3)相关修改历史：无<br>
	 * 4)相关设计：无<br>
	 * 
	 * @param user
	 *            UserDTO 要添加的用户
	 * @param managerid
	 *            int 指定的用户id
	 * @return 创建好的用户
	 * @exception AppException
	 *                应用程序异常
	 */
	public UserDTO create(UserDTO user, int managerid) throws AppException {
		// 1.设定用户的管理者
		user.setManagerid(new Integer(managerid));

		// 2.持久化用户
		create(user);

		// 3.返回
		return user;
	}

	/**
	 * 功能描述：创建用户<br>
	 * 参数描述：要创建的列表<br>
	 * 输出：新创建的用户列表<br>
	 * 输入：无<br>
	 * 其他相关说明: <br>
	 * 1)执行权限:无。 <br>
	 * 2)调用权限:无 <br>
	 * 3)相关修改历史：无 <br>
	 * 4)相关设计：无 <br>
	 * 
	 * @param list
	 *            List
	 * @return List
	 * @throws AppException
	 */
	public List createAll(List list) throws AppException {
		if (list == null || list.isEmpty()) { return new ArrayList(); }

		Iterator it = list.iterator();
		while (it.hasNext()) {
			UserDTO user = (UserDTO) it.next();
			create(user);
		}
		// The sync version is created only after every user in the list has been created. A
		// failure partway through leaves earlier users created but without a sync entry.
		dictionaryService.createSyncVersion("T_CAUSER", list);

		return list;
	}

	/**
	 * 功能描述：通过条件查询用户<br>
	 * 参数描述：查询条件<br>
	 * 输出：符合条件的用户列表<br>
	 * 输入：无<br>
	 * 其他相关说明: <br>
	 * 1)执行权限:无。 <br>
	 * 2)调用权限:无 <br>
	 * 3)相关修改历史：无 <br>
	 * 4)相关设计：无 <br>
	 * @param condition
	 *            String
	 * @return List
	 * @throws AppException
	 */
	public List findUserByCondition(String condition) throws AppException {
		return userDAO.findUserByCondition(condition);
	}

	/**
	 * 功能描述：通过条件分页查询用户<br>
	 * 参数描述：查询条件<br>
	 * 输出：符合条件的用户列表<br>
	 * 输入：无<br>
	 * 其他相关说明:<br>
	 * 1)执行权限:无。<br>
	 * 2)调用权限:无<br>
	 * 3)相关修改历史：无<br>
	 * 4)相关设计：无<br>
	 * @param condition String
	 * @param page PaginationDTO
	 * @return PaginationDTO
	 * @throws AppException
	 */
	public PaginationDTO findUserByCondition(String condition,PaginationDTO page) throws AppException {
		return this.userDAO.findUserByCondition(condition, page);
	}
	
	public UserDTO find(int id) {
		return userDAO.find(id);
	}

	/**
	 * 判断用户是否在数据库中存在，不存在时抛出异常40220,否则什么都不做
	 * 
	 * @param user
	 *            UserDTO
	 * @throws AppException
	 */
	private void checkUserExist(UserDTO user) throws AppException {
		StringBuffer buf = new StringBuffer();
		buf.append("select count(u.userid) from UserDTO  u where u.userid = ");
		buf.append(user.getUserid());
		if (((Number) userDAO.find(buf.toString()).iterator().next()).intValue() == 0) { throw new AppException(
				"40220"); }
	}

	/**
	 * 功能描述：修改用户<br>
	 * 参数描述：要修改的用户<br>
	 * 输出：被修改后的用户<br>
	 * 输入：无<br>
	 * 其他相关说明:<br>
	 * 1)执行权限:无。<br>
	 * 2)调用权限:无<br>
	 * 3)相关修改历史：无<br>
	 * 4)相关设计：无<br>
	 * 
	 * @param user
	 *            UserDTO 要修改的用户
	 * @return UserDTO 被修改后的用户
	 * @exception AppException
	 *                应用程序异常
	 */
	public UserDTO update(UserDTO user) throws AppException {
		// The existence check runs before checkUser. An unknown userid therefore fails with 40220
		// and not with a validation code.
		checkUserExist(user);
		// 1.检查用户的有效性
		checkUser(user, 1);

		// 2.检查用户降级的有效性
		checkDegradeUser(user);

		// 3.扩入修改时间
		user.setUpdatedate(new Date());

		// 3.1 如果是禁用了用户，禁用所有相关的授权关系
		if (user.getState() == 0) {
			// Disabling a user (state 0) also sets every accredit managed by that user to state 0.
			// This happens before the user row itself is written.
			List list = accreditBO.findAllByManager(user.getUserid());
			Iterator iter = list.iterator();
			while (iter.hasNext()) {
				AccreditDTO acc = (AccreditDTO) iter.next();
				acc.setState((byte) 0);
				accreditBO.update(acc);
			}
		}
		// If the submitted password equals the stored value, it is kept as is. Any other value is
		// treated as a new plain password and hashed. A caller that sends back the already-hashed
		// string therefore never gets it hashed twice.
		if (Globals.PASSWORDHASH) {
			checkPassword(user);
		}
		// 3'.保证用户名字大些
		user.setCode(user.getCode().toUpperCase());

		// 4.将该用户的修改持久化
		userDAO.update(user);
		
		userDAO.flushUserCache();

		// 6.清空用户下该用户的代办任务
		actionDescBO.fulshActionCache(user, null);

		// 7.清除该用户的步骤表信息
		stepDescBO.fulshStepDescCache(user, null);

		// 10.返回用户
		LogHelper.log("用户", "修改用户" + user.getCode());
		return user;
	}
	
	private void checkPassword(UserDTO user) throws AppException {
		// 将密码加密
		String query = "select user.password from UserDTO user where user.userid="
				+ user.getUserid();
		// The query returns a single column, so the row is the password string itself. This
		// assumes the user exists, which checkUserExist has just confirmed in update.
		String password = (String) userDAO.find(query).iterator().next();
		// When both the stored and the submitted passwords are null, equals is never called, and
		// the code falls through and hashes the null.
		if (password != null && password.equals(user.getPassword())) { return; }
		String newPassword = EncryptUtil.hash(user.getPassword());
		user.setPassword(newPassword);
	}

	/**
	 * 功能描述：检查用户是否能够去掉管理用户。 参数描述：要修改的管理员用户<br>
	 * 其他相关说明:<br>
	 * 1)执行权限:无。<br>
	 * 2)调用权限:无<br>
	 * 3)相关修改历史：无<br>
	 * 4)相关设计：无<br>
	 * 
	 * @param user
	 *            UserDTO 要删除的管理员用户
	 * @exception AppException
	 *                应用程序异常
	 */
	private void checkDegradeUser(UserDTO user) throws AppException {
		// A user is treated as being degraded in two cases. One is when the new type is 0 but the
		// stored row still has type 1 or 2. The other is when a type 1 or 2 user is being
		// disabled. In both cases the user must not still manage users (40217) or roles (40218).
		boolean flag = false;
		// The count reads the stored type, so it shows whether this update turns a type 1 or 2
		// user into a type 0 user.
		if (user.getType() == 0) {
			StringBuffer query = new StringBuffer();
			query.append("select count(*) from UserDTO user");
			query.append(" where (user.type = 1");
			query.append(" or user.type = 2");
			query.append(")");
			query.append(" and user.userid = ").append(user.getUserid());

			if (((Number) userDAO.find(query.toString()).iterator().next())
					.intValue() > 0) {
				flag = true;
			}
		} else if ((user.getType() == 2 || user
				.getType() == 1)
				&& user.getState() == 0) {
			flag = true;
		}
		if (flag) {
			String queryu = "select count(*) from UserDTO user where user.managerid = "
					+ user.getUserid();
			if (((Number) userDAO.find(queryu).iterator().next()).intValue() > 0) { throw new AppException(
					"40217"); }
			String queryr = "select count(*) from RoleDTO role where role.managerid = "
					+ user.getUserid();
			if (((Number) userDAO.find(queryr).iterator().next()).intValue() > 0) { 
				throw new AppException("40218"); 
			}
		}
	}

	/**
	 * 功能描述：修改用户<br>
	 * 参数描述：要修改的用户 ；用户id<br>
	 * 输出：被修改后的用户<br>
	 * 输入：无<br>
	 * 其他相关说明: <br>
	 * 1)执行权限:无。 <br>
	 * 2)调用权限:无 <br>
	 * 3)相关修改历史：无 <br>
	 * 4)相关设计：无 <br>
	 * 
	 * @param user
	 *            UserDTO
	 * @param managerid
	 *            int
	 * @return UserDTO
	 * @throws AppException
	 */
	public UserDTO update(UserDTO user, int managerid) throws AppException {
		user.setManagerid(new Integer(managerid));
		update(user);
		return user;
	}

	/**
	 * update an user list
	 * 
	 * @param list
	 * @return
	 * @throws AppException
	 */
	public List updateAll(List list) throws AppException {
		if (list == null || list.isEmpty()) { return new ArrayList(); }

		Iterator it = list.iterator();
		while (it.hasNext()) {
			UserDTO user = (UserDTO) it.next();
			update(user);
		}
		dictionaryService.createSyncVersion("T_CAUSER", list);

		return list;
	}

	/**
	 * 功能描述：将一个用户的管理用户从原来的用户调整为新的用户<br>
	 * 参数描述：要修改的用户 ；新的用户id<br>
	 * 输出：被修改好的用户 <br>
	 * 输入：无<br>
	 * 其他相关说明:<br>
	 * 1) 执行权限:无。<br>
	 * 2) 调用权限:无 <br>
	 * 3) 相关修改历史：无 <br>
	 * 4) 相关设计：无 <br>
	 * 
	 * @param manager
	 *            UserDTO
	 * @param newmanagerid
	 *            int
	 * @return UserDTO
	 * @throws AppException
	 */
	public UserDTO updateManager(UserDTO manager, int newmanagerid)
			throws AppException {
		// 1.判断新的管理用户id是否与real的类型相同，不同抛出40212，无此用户抛出40211
		UserDTO newmanager = userDAO.find(newmanagerid);
		if (newmanager == null) { throw new AppException(
				"40211"); }
		String querytype = "select u.type from UserDTO u where u.userid = "
				+ manager.getUserid();
		List list = userDAO.find(querytype);
		if (list.size() == 0) { throw new AppException(
				"40211"); }
		// The types are compared using the stored type of the current manager, not the type held
		// in the passed-in DTO.
		if (((Byte) list.get(0)).byteValue() != newmanager.getType()) { throw new AppException(
				"40212"); }

		// 2.更改该用户下所有用户的管理用户。
		changeManager(manager.getUserid(), newmanagerid);

		// 3.更改用户
		return (update(manager));
	}

	/**
	 * 功能描述：判断该用户是否被引用，如果有引用抛出异常，没有引用什么都不做。
	 * 参数描述：用户id<br>
	 * 其他相关说明: <br>
	 * 1) 执行权限:无。 <br>
	 * 2) 调用权限:无 <br>
	 * 3) 相关修改历史：无 <br>
	 * 4) 相关设计：无 <br>
	 * 
	 * @param userid
	 *            int
	 * @throws AppException
	 */
	public void checkUserBeRefered(int userid) throws AppException {
		String querywfp = "select count(*) from PermissionDescDTO p where p.userid = "
				+ userid;
		if (((Number) userDAO.find(querywfp).iterator().next()).intValue() > 0) { throw new AppException(
				"40213"); }

		String querywfs = "select count(*) from StepDTO s where s.caller = "
				+ userid;
		if (((Number) userDAO.find(querywfs).iterator().next()).intValue() > 0) { throw new AppException(
				"40214"); }

		querywfs = "select count(*) from WfDTO w where w.owner = " + userid;
		if (((Number) userDAO.find(querywfs).iterator().next()).intValue() > 0) { throw new AppException(
				"40214"); }

		// 验证该用户是否被其他表引用
		String refMessage = dictionaryService.existRefDataTips("T_CAUSER",
				userid);
		// existRefDataTips reports references from other tables as text. An empty string means
		// nothing refers to the user. Any other text aborts the call, and that text becomes the
		// error message.
		if (!refMessage.equals("")) {
			String returnMsg = "删除失败,用户被引用: \n" + refMessage;
			throw new AppException("0", returnMsg, "");
		}
	}

	/**
	 * 功能描述：删除用户<br>
	 * 参数描述：要删除的用户<br>
	 * 其他相关说明:<br>
	 * 1)执行权限:无。<br>
	 * 2)调用权限:无<br>
	 * 3)相关修改历史：无<br>
	 * 执行数据库操作：<br>
	 * 1。检查是否为系统管理员 <br>
	 * 2。检查用户是否在线 <br>
	 * 3。检查用户是否被其他表关联 <br>
	 * 4。删除t_caDataRightSub表相关信息 <br>
	 * 5。删除t_caDataRight表相关信息 <br>
	 * 6。删除t_caAccredit表相关信息 <br>
	 * 7。删除t_wfPermissionDesc表相关信息 <br>
	 * 8。删除t_caUser表相关信息 <br>
	 * @param user
	 *            UserDTO 要删除的用户
	 * @exception AppException
	 *                应用程序异常
	 */
	public void delete(UserDTO user) throws AppException {
		// 1.系统管理员不能删除
		if (user.getType() == 2
				&& user.getCode().equals("ADMIN")) { throw new AppException(
				"40201"); }

		// 2.检查用户是否在线
		if (SecureUtil.checkOnlineUser(user)) { throw new AppException(
				"40208"); }

		// 3.检查用户是否被关联
		checkUserBeRefered(user.getUserid());
		Integer userid = new Integer(user.getUserid());

		// Only type 1 and type 2 users can manage others. Such a user must have no subordinate
		// users (40215) or roles (40216) before deletion, so that no managerid is left pointing at
		// a removed user.
		if (user.getType() == 2
				|| user.getType() == 1) {
			String queryu = "select count(*) from UserDTO user where user.managerid = "
					+ user.getUserid();
			if (((Number) userDAO.find(queryu).iterator().next()).intValue() > 0) { throw new AppException(
					"40215"); }
			String queryr = "select count(*) from RoleDTO role where role.managerid = "
					+ user.getUserid();
			if (((Number) userDAO.find(queryr).iterator().next()).intValue() > 0) { throw new AppException(
					"40216"); }
		}

		
		// 4删除dataright sub
		StringBuffer querysb = new StringBuffer();
		// This is a native table statement, not one on mapped entities. All sub-rights of the user
		// are removed before the data rights they belong to.
		querysb.append("delete t_caDataRightSub d where d.userid = ").append(
				userid);
		userDAO.execute(querysb.toString(), null);// delete sub

		// 5删除用户角色关系
		String querydr = "from DataRightDTO dr where dr.userid = ?";
		// A data right obtained through an accredit is not deleted on its own. The whole accredit
		// is deleted, but only when no other user still holds a right under it. Rights without an
		// accredit are deleted directly.
		Iterator iterdr = userDAO.find(querydr, userid).iterator();
		while (iterdr.hasNext()) {
			DataRightDTO dr = (DataRightDTO) iterdr.next();
			if (dr.getAccreditid() != null && dr.getAccreditid().intValue() > 0) {
				StringBuffer str = new StringBuffer();
				str.append("select count(*) from DataRightDTO dr where ");
				str.append(" dr.accreditid = ").append(
						dr.getAccreditid().intValue());
				str.append(" and dr.userid != ").append(userid);
				// 如果该授权关系中无其他用户了，那么删除该授权关系
				if (((Number) userDAO.find(str.toString()).iterator().next())
						.intValue() == 0) {
					AccreditDTO acc = accreditBO.find(dr.getAccreditid());
					if (acc != null) accreditBO.delete(acc);
				}
			} else {
				dataRightBO.delete(dr);
			}
		}

		// 6删除授权
		String queryac = "from AccreditDTO acc where acc.managerid = ?";
		// Accredits that this user manages are removed before the user row, because they reference
		// the user through managerid.
		List listac = userDAO.find(queryac, userid);
		if (listac.size() > 0) {
			accreditBO.deleteAll(listac);
		}

		// 7删除权限
		String querywf = "from PermissionDescDTO per where per.userid = ?";
		List listwf = userDAO.find(querywf, userid);
		if (listwf.size() > 0) {
			userDAO.deleteAll(listwf);
		}

		// 8删除用户
		userDAO.delete(user);

		// 9.清楚缓存
		userDAO.flushUserCache();
		LogHelper.log("用户", "删除用户" + user.getCode());

	}

	/**
	 * 功能描述：在指定的用户下删除一个用户<br>
	 * 参数描述：要删除的用户；由哪个用户管理<br>
	 * 其他相关说明:<br>
	 * 1)执行权限:无。<br>
	 * 2)调用权限:无<br>
	 * 3)相关修改历史：无<br>
	 * 4)相关设计：无<br>
	 * @param user UserDTO
	 * @param managerid int
	 * @throws AppException
	 */
	public void delete(UserDTO user, int managerid) throws AppException {
		// A user with a null managerid would make this comparison throw a NullPointerException
		// rather than return 40202.
		if (user.getManagerid().intValue() != managerid) { 
			throw new AppException("40202"); 
		}

		// 2.删除用户
		delete(user);
	}

	/**
	 * 功能描述：删除用户<br>
	 * 参数描述：要删除的列表<br>
	 * 其他相关说明:<br>
	 * 1)执行权限:无。<br>
	 * 2)调用权限:无<br>
	 * 3)相关修改历史：无<br>
	 * 4)相关设计：无<br>
	 * @param list List
	 * @throws AppException
	 */
	public void deleteAll(List list) throws AppException {
		if (list == null || list.isEmpty()) { return; }

		Iterator it = list.iterator();
		while (it.hasNext()) {
			UserDTO user = (UserDTO) it.next();
			delete(user);
		}
		dictionaryService.createSyncVersion("T_CAUSER", list);
	}

	/**
	 * 功能描述：将原来管理用户下的某一个用户 转移到新的管理用户下<br>
	 * 参数描述：被删除的用户；新的管理用户id<br>
	 * 其他相关说明:<br>
	 * 1) 执行权限:无。 <br>
	 * 2) 调用权限:无 <br>
	 * 3) 相关修改历史：无 <br>
	 * 4) 相关设计：无 <br>
	 * @param manager UserDTO
	 * @param newmanagerid int
	 * @throws AppException
	 */
	public void deleteManager(UserDTO manager, int newmanagerid)
			throws AppException {
		// 1.判断新的管理用户id是否与real的类型相同，不同抛出40212，无此用户抛出40211
		UserDTO newmanager = userDAO.find(newmanagerid);
		if (newmanager == null) { throw new AppException(
				"40211"); }

		if (manager.getType() != newmanager.getType()) { throw new AppException(
				"40212"); }

		// 2.更改该用户下所有用户的管理用户。
		changeManager(manager.getUserid(), newmanagerid);

		// 3.从数据库中删除该用户。
		delete(manager);

	}

	/**
	 * 功能描述：查找所有用户信息<br>
	 * 参数描述：无<br>
	 * 输出：无<br>
	 * 输入：所有用户<br>
	 * 其他相关说明:<br>
	 * 1)执行权限:无。<br>
	 * 2)调用权限:无<br>
	 * 3)相关修改历史：无<br>
	 * 4)相关设计：无<br>
	 * @return List
	 */
	public List findAll() {
		return userDAO.findAll();
	}

	/**
	 * 功能描述：分页查询所有用户信息<br>
	 * 参数描述：无<br>
	 * 输出：无<br>
	 * 输入：所有用户<br>
	 * 其他相关说明:<br>
	 * 1)执行权限:无。<br>
	 * 2)调用权限:无<br>
	 * 3)相关修改历史：无<br>
	 * 4)相关设计：无<br>
	 * @param page
	 * @return
	 */
	public PaginationDTO findAllOfPage(PaginationDTO page) {
		return userDAO.findAllOfPage(page);
	}
	
	/**
	 * 功能描述：查找所有有效用户信息<br>
	 * 参数描述：无<br>
	 * 输出：无 <br>
	 * 输入：所有用户列表<br>
	 * 其他相关说明: <br>
	 * 1)执行权限:无。<br>
	 * 2)调用权限:无 <br>
	 * 3)相关修改历史：无 <br>
	 * 4)相关设计：无 <br>
	 * @return List
	 */
	public List findAllValid() {
		String query = "from UserDTO where state=1";
		return userDAO.find(query);
	}

	/**
	 * 功能描述：按照管理用户id查找所属用户信息<br>
	 * 参数描述：管理用户id<br>
	 * 输出：无 <br>
	 * 输入：所有用户列表<br>
	 * 其他相关说明: <br>
	 * 1)执行权限:无。 <br>
	 * 2)调用权限:无 <br>
	 * 3)相关修改历史：无 <br>
	 * 4)相关设计：无 <br>
	 * 
	 * @param managerid
	 *            int 管理用户id
	 * @return List
	 */
	public List findAllByManager(int managerid) {
		UserDTO manager = userDAO.find(managerid);
		return findAllByManager(manager);
	}

	/**
	 * 功能描述：按照管理用户id查找管理用户可以管理的有效的用户信息<br>
	 * 参数描述：管理用户id<br>
	 * 输出：无 <br>
	 * 输入：所有有效用户列表<br>
	 * 其他相关说明: <br>
	 * 1)执行权限:无。 <br>
	 * 2)调用权限:无 <br>
	 * 3)相关修改历史：无 <br>
	 * 4)相关设计：无 <br>
	 * 
	 * @param managerid
	 *            int 管理用户id
	 * @return List
	 */
	public List findAllValidByManager(int managerid) {
		String query = "from UserDTO where state=1"
				+ " and managerid = ?";
		return userDAO.find(query, new Integer(managerid));
	}

	/**
	 * 功能描述：按照管理用户查找所属用户信息<br>
	 * 参数描述：管理用户<br>
	 * 输出：无<br>
	 * 输入：管理用户所属用户列表<br>
	 * 其他相关说明: <br>
	 * 1)执行权限:无。 <br>
	 * 2)调用权限:无 <br>
	 * 3)相关修改历史：无 <br>
	 * 4)相关设计：无 <br>
	 * 
	 * @param manager
	 *            UserDTO 管理用户
	 * @return List
	 */
	public List findAllByManager(UserDTO manager) {
		String query = "from UserDTO as user where user.managerid = ?";
		return userDAO.find(query, new Integer(manager.getUserid()));
	}

	/**
	 * 功能描述：按照用户类别查找所属用户信息<br>
	 * 参数描述：用户类别<br>
	 * 输出：无<br>
	 * 输入：用户类别下用户列表<br>
	 * 其他相关说明: <br>
	 * 1)执行权限:无。 <br>
	 * 2)调用权限:无 <br>
	 * 3)相关修改历史：无 <br>
	 * 4)相关设计：无 <br>
	 * @param clsid
	 *            int
	 * @return List
	 * @throws AppException
	 */
	public List findAllByCls(int clsid) throws AppException {
		String query = "from UserDTO  where userclsid = ? order by code";
		return this.userDAO.find(query, new Integer(clsid));
	}

	/**
	 * 按用户类别分页查询
	 * @param clsid
	 * @param page
	 * @return PaginationDTO
	 * @throws AppException
	 */
	public PaginationDTO findAllByClsOfPage(int clsid, PaginationDTO page) throws AppException {
		return this.userDAO.findAllByClsOfPage(clsid, page);
	}
	
	/**
	 * 功能描述：查找用户的所属的角色<br>
	 * 参数描述：用户id<br>
	 * 输出：无 <br>
	 * 输入：角色列表<br>
	 * 其他相关说明: <br>
	 * 1)执行权限:无。 <br>
	 * 2)调用权限:无 <br>
	 * 3)相关修改历史：无 <br>
	 * 4)相关设计：无 <br>
	 * @param userid int
	 * @return List
	 */
	public List findRolesInUser(int userid) {
		// The result holds the roles the user owns directly first, then the roles granted through
		// an active accredit. Each part is sorted by code, and duplicates between the two parts
		// are kept.
		List listadd = new ArrayList();
		// 1.查找用户的所有自己拥有的有效角色
		StringBuffer query1 = new StringBuffer();
		query1.append("select role from RoleDTO role,DataRightDTO dr ");
		query1.append(" where dr.userid = ").append(userid);
		query1.append(" and dr.roleid = role.roleid ");
		query1.append(" and role.state = 1");
		query1.append(" and dr.accreditid is null ");
		query1.append(" order by role.code");

		List list1 = userDAO.find(query1.toString());
		listadd.addAll(list1);

		// 2.查找用户的所有被授予的有效角色
		StringBuffer query2 = new StringBuffer();
		query2
				.append("select role from RoleDTO role,DataRightDTO dr,AccreditDTO acc");
		query2.append(" where dr.userid = ").append(userid);
		query2.append(" and dr.roleid = role.roleid ");
		query2.append(" and role.state = 1");
		query2.append(" and dr.accreditid = acc.accreditid");
		query2.append(" and acc.state = 1");
		query2.append(" order by role.code");

		List list2 = userDAO.find(query2.toString());
		listadd.addAll(list2);
		return listadd;
	}

	/**
	 * 功能描述：查询用户自己拥有的有效角色<br>
	 * 参数描述：用户id<br>
	 * 输出：无 <br>
	 * 输入：角色列表<br>
	 * 其他相关说明: <br>
	 * 1)执行权限:无。 <br>
	 * 2)调用权限:无 <br>
	 * 3)相关修改历史：无 <br>
	 * 4)相关设计：无 <br>
	 * 
	 * @param userid int
	 * @return List
	 */
	public List findValidRolesInUser(int userid) {
		StringBuffer query = new StringBuffer();
		query.append("select role from RoleDTO role,DataRightDTO dr ");
		query.append(" where dr.userid = ?");
		query.append(" and dr.roleid = role.roleid ");
		query.append(" and role.state = 1");
		query.append(" and dr.accreditid is null");
		return userDAO.find(query.toString(), new Integer(userid));
	}

	/**
	 * 缓存中查找用户角色ID列表
	 * @param userid
	 * @return 角色ID列表
	 */
	public List findAssignedRoleIdByUser(int userid) {
		// The key is scoped per user, for example "RoleIdByUser_12". The list is cached in
		// Request, so later calls during the same request skip the data-right lookup. An empty
		// list is also cached, but a null result is queried again each time.
		String key = "RoleIdByUser_" + userid;
		List roleids = (List) Request.getProperty(key);
		if (roleids != null) { return roleids; }

		roleids = dataRightBO.findAssignedRoleIdByUser(userid);

		Request.setProperty(key, roleids);

		return roleids;
	}

	/**
	 * 缓存中查找用户对应的角色列表
	 * @param userid
	 * @return
	 */
	public List findAssignedRoleByUser(int userid) {

		// The roles keep the order of the cached ids. Each role is loaded by id, and whatever
		// roleBO.find returns is added, including null.
		List roleids = findAssignedRoleIdByUser(userid);

		int size = roleids.size();
		List roles = new ArrayList(size);
		for (int i = 0; i < size; i++) {
			Integer roleid = (Integer) roleids.get(i);
			RoleDTO role = roleBO.find(roleid.intValue());
			roles.add(role);
		}

		return roles;
	}

	/**
	 * 功能描述：按照帐户和管理员查找授权的帐户的所属的角色<br>
	 * 参数描述：用户id，用户的管理员id <br>
	 * 输出：无<br>
	 * 输入：角色列表<br>
	 * 其他相关说明? <br>
	 * 1)执行权限:无。? <br>
	 * 2)调用权限:无 ?<br>
	 * 3)相关修改历史：无 ?<br>
	 * 4)相关设计：无 ? <br>
	 * @param userid int
	 * @param accuserid int
	 * @return List
	 */
	public List findAccRoleByUser(final int userid, final int accuserid) {
		StringBuffer query = new StringBuffer();
		query
				.append("select role from RoleDTO role,DataRightDTO dr,AccreditDTO acc ");
		query.append(" where dr.userid = ?");
		query.append(" and acc.managerid = ?");
		query.append(" and dr.roleid = role.roleid ");
		query.append(" and role.state = 1");
		query.append(" and  dr.accreditid = acc.accreditid");
		query.append(" and acc.state = 1");
		Object[] param = new Object[] { new Integer(userid),
				new Integer(accuserid) };
		return userDAO.find(query.toString(), param);
	}

	/**
	 * 功能描述：按照帐户和角色查用户是否存在<br>
	 * 参数描述：用户id，角色id<br>
	 * 输出：是否存在<br>
	 * 输入：无<br>
	 * 其他相关说明:<br>
	 * 1)执行权限:无。 <br>
	 * 2)调用权限:无 <br>
	 * 3)相关修改历史：无 <br>
	 * 4)相关设计：无 <br>
	 * 
	 * @param userid
	 *            int 用户id
	 * @param roleid
	 *            int 角色id
	 * @return boolean 是否存在
	 */
	public boolean checkUserInRole(int userid, int roleid) {
		StringBuffer query = new StringBuffer();
		query.append("select count(*) from DataRightDTO as dr,RoleDTO role ");
		query.append(" where dr.userid = ? and dr.roleid = ? and ");
		query.append(" dr.roleid = role.roleid and role.state = 1 and ");
		// A right counts when it has no accredit, or when its accredit has state 1. The role
		// itself must also have state 1.
		query.append(" (dr.accreditid is null or exists (select accredit.accreditid from AccreditDTO accredit where dr.accreditid = accredit.accreditid ");
		query.append(" and accredit.state = 1 ))");
		Object[] values = { new Integer(userid), new Integer(roleid) };
		if (((Number) userDAO.find(query.toString(), values).iterator().next()).intValue() > 0) { return true; }
		return false;
	}

	/**
	 * 功能描述：按照用户角色判读用户与角色的关系<br>
	 * 参数描述：用户，角色<br>
	 * 输出：关系是否存在<br>
	 * 输入：无<br>
	 * 其他相关说明:<br>
	 * 1)执行权限:无。<br>
	 * 2)调用权限:无<br>
	 * 3)相关修改历史：无<br>
	 * 4)相关设计：无<br>
	 * @param user UserDTO
	 * @param role RoleDTO
	 * @return boolean
	 */
	public boolean checkUserInRole(UserDTO user, RoleDTO role) {
		return checkUserInRole(user.getUserid(), role.getRoleid());
	}

	/**
	 * 功能描述：查询是否有下属用户或角色<br>
	 * 参数描述：管理员用户id<br>
	 * 输出：<br>
	 * 输入：管理员是否有用户或角色<br>
	 * 其他相关说明:<br>
	 * 1)执行权限:无。<br>
	 * 2)调用权限:无<br>
	 * 3)相关修改历史：无<br>
	 * 4)相关设计：无<br>
	 * @param managerid int
	 * @return boolean
	 */
	public boolean checkManagerHasUserRole(int managerid) {
		String queryu = "select count(*) from UserDTO user where user.managerid = "
				+ managerid;
		if (((Number) userDAO.find(queryu).iterator().next()).intValue() > 0) { return true; }
		String queryr = "select count(*) from RoleDTO role where role.managerid = "
				+ managerid;
		if (((Number) userDAO.find(queryr).iterator().next()).intValue() > 0) { return true; }
		return false;
	}

	/**
	 * changeManager 功能描述：将管理员A的所有用户和角色都转到管理员B中<br>
	 * 其他相关说明:<br>
	 * 1)执行权限:无。<br>
	 * 2)调用权限:无<br>
	 * 3)相关修改历史：无<br>
	 * 4)相关设计：无<br>
	 * @param oldManager int
	 * @param newManager int
	 * @throws AppException
	 */
	public void changeManager(int oldManager, int newManager)
			throws AppException {
		Integer newm = new Integer(newManager);
		Integer oldm = new Integer(oldManager);

		UserDTO manager = find(newManager);
		// The target manager must have state 1. A manager that is disabled (0) or reclaimed (2) is
		// rejected with 40219, and its code is included in the message. The method assumes find
		// returns a row for newManager.
		if (manager.getState() != 1) { throw new AppException(
				"40219",
				new String[] { manager.getCode() }, null); }

		String queryu = "from UserDTO user where user.managerid = ?";
		List listu = userDAO.find(queryu, oldm);
		if (listu.size() > 0) {
			Iterator iteru = listu.iterator();
			while (iteru.hasNext()) {
				UserDTO user = (UserDTO) iteru.next();
				user.setManagerid(newm);
			}
			// Users and roles are bulk-updated with the new managerid. A sync version is then
			// created for each affected table, and only when that table actually had rows to move.
			userDAO.updateAll(listu);
			dictionaryService.createSyncVersion("T_CAUSER", listu);
		}
		String queryr = "from RoleDTO role where role.managerid = ?";
		List listr = userDAO.find(queryr, oldm);
		if (listr.size() > 0) {
			Iterator iterrole = listr.iterator();
			while (iterrole.hasNext()) {
				RoleDTO role = (RoleDTO) iterrole.next();
				role.setManagerid(newm);
			}
			userDAO.updateAll(listr);
			dictionaryService.createSyncVersion("T_CAROLE", listr);
		}
	}

	/**
	 * updateforReclaimUser 定时回收用户，禁用掉超过了回收日期的用户
	 */
	public void updateforReclaimUser() {
		// Users that are enabled and whose overdue date is on or before the system accounting date
		// are set to state 2. The current clock is not used. The cache is not flushed here.
		Date date = this.sysSetService.getAcctdate();
		String query = "from UserDTO user where user.state = 1"
				+ " and  user.overduedate <= ?";
		Iterator iter = userDAO.find(query, date).iterator();
		while (iter.hasNext()) {
			UserDTO user = (UserDTO) iter.next();
			user.setState((byte) 2);
			userDAO.update(user);
		}
	}

	/**
	 * 根据编号查询用户
	 * @param code
	 * @return
	 */
	public UserDTO findByCode(String code) {
		String query = "from UserDTO user where user.code = ?";
		// The code is upper-cased before the lookup, because codes are stored upper-cased.
		List list = userDAO.find(query, code.toUpperCase());
		if (list.size() > 0) 
			return (UserDTO) list.get(0);
		return null;
	}

	private boolean checkState(byte state) {
		if (state != 0
				&& state != 1
				&& state != 2)
			return false;
		return true;
	}

	private boolean checkType(byte type) {
		if (type != 0
				&& type != 1
				&& type != 2)
			return false;
		return true;
	}

	private void checkUsercls(Integer userclsid) throws AppException {
		// 用户分类存在检查。
		String queryCls = "from UserClsDTO cls where cls.userclsid = ?";
		List list = userDAO.find(queryCls, userclsid);
		if (list.size() > 0) {
			UserClsDTO usercls = (UserClsDTO) list.get(0);
			// 必须是普通用户
			if (usercls.getType() != 0) { throw new AppException(
					"40209"); }
		} else {
			throw new AppException("40210");
		}
	}

	/**
	 * 检查编号是否不和数据库中已有的编号重复（不区分大小写）。
	 * 
	 * @param flag
	 *            检验标志，0为创建时检验，1为更新时检验（排除用户自身）
	 * @return 编号未被占用时返回true
	 * @throws AppException
	 */
	private boolean checkCode(UserDTO user, int flag) throws AppException {
		StringBuffer buf = new StringBuffer();
		buf
				.append("select count(*) from UserDTO as user where upper(user.code) = upper(?)");
		if (flag == 1) {
			// On update the user's own row is excluded, so saving a user without changing its code
			// does not count as a duplicate.
			buf.append(" and user.userid != ").append(user.getUserid());
		}
		if (((Number) userDAO.find(buf.toString(), user.getCode()).iterator().next())
				.intValue() == 0) return true;
		return false;
	}

	/**
	 * 检查错误
	 * 
	 * @param user
	 *            UserDTO
	 * @param flag
	 *            int 检查标志，如果是检查创建，flag = 0，检查更新，flag = 1
	 * @throws AppException
	 */
	private void checkUser(UserDTO user, int flag) throws AppException {
		String code = user.getCode();
		// 防止两个空指针异常，必须检查管理员是否为空。
		UserDTO manager = userDAO.find(user.getManagerid().intValue());
		// 编号、名字和管理员不能为空
		if (code == null || user.getName() == null || manager == null) {
			throw new AppException("40203");
		}
		// 2.编号不能与ADMIN相同。
		if (code.equalsIgnoreCase("ADMIN")) { throw new AppException(
				"0", "用户编号不能与系统ADMIN相似", ""); }
		// 3.管理员的用户必须是非普通用户
		if (manager.getType() != 1 && manager.getType() != 2) { throw new AppException(
				"40204"); }
		// 4.只有管理员用户可以管理系统管理员用户,
		if (user.getType() == 2
				&& manager.getType() != 2) { throw new AppException(
				"40207"); }
		// 5.类型状态, 编号检查。
		if (!checkState(user.getState())
				|| !checkType(user.getType()))
			throw new AppException("40205");
		// A code is rejected if another user already has it, ignoring case. For example, "abc"
		// collides with a stored "ABC".
		if (!checkCode(user, flag)) { throw new AppException(
				"40206"); }
		// 6.用户分类检查。
		checkUsercls(user.getUserclsid());

	}
	
	/**
	 * 查询机构类型的种类
	 * @return
	 */
	public List getOrganTypeParam() {
		return userDAO.findOrganType();
	}
	
	/**
	 * 根据elementcode查机构类型的种类
	 * @return
	 */
	public Map findOrganType(String elementcode) {
		if (elementcode == null)
			return null;
		List organTypes = getOrganTypeParam();
		int size = organTypes.size();
		for (int i = 0; i < size; i++) {
			Map row = (Map) organTypes.get(i);
			// The element code is matched without regard to case. The first row that matches is
			// returned. A null code, or no matching row, returns null.
			if (elementcode.equalsIgnoreCase(row.get("elementcode").toString())) {
				return row;
			}
		}
		return null;
	}
	
	/**
	 * 拷贝老用户权限到新用户<br>
	 * 
	 * @param oldUserId
	 *            老用户id
	 * @param newCode
	 *            新用户编码
	 * @param newName
	 *            新用户名称
	 * @param passwd
	 *            新用户密码
	 * @return
	 */
	public UserDTO copyUser(final int oldUserId, final String newCode,
			final String newName, final String passwd) throws AppException {
		
		// create new UserDTO
		UserDTO newUser = copyUserDTO(oldUserId, newCode, newName, passwd);

		// userlog
		FaspSystemLogHelper.log(SystemLog.LOGTYPE_USER,
				SystemLog.OPERATETYPE_INSERT, "CA", "拷贝用户", "T_CAUSER");
		// The new user row, created through create and so already validated and hashed, is logged
		// before any rights are copied.
		this.userLogBO.createUserLog(newUser, false);
		
		List newDataRightList = new ArrayList();
		List newDataRightSubList = new ArrayList();
		
		// Only data rights without an accredit are copied. Rights the old user received through
		// accredit are not carried over to the new user.
		List oldDataRights = dataRightBO.findnonAccDataRightByUser(oldUserId);
		for (int i = 0; i < oldDataRights.size(); i++) {
			DataRightDTO oldDataRight = (DataRightDTO) oldDataRights.get(i);
			// create new DataRightDTO
			DataRightDTO newDataRight = copyDataRightDTO(newUser, oldDataRight);
			newDataRightList.add(newDataRight);
			
			// create new DataRightSubDTO if exists
			int roleid = oldDataRight.getRoleid();
			List subList = copyDataRightSubDTO(newUser, roleid, oldUserId);
			newDataRightSubList.addAll(subList);
		}
		if (newDataRightList.size() > 0) {
			// dataright log
			FaspSystemLogHelper.log(SystemLog.LOGTYPE_USER,
					SystemLog.OPERATETYPE_UPDATE, "CA", "拷贝用户",
					"T_CAUSER");
			this.dataRightLogBO.createDataRightLog(newDataRightList, true);
		}
		
		if (newDataRightSubList.size() > 0) {
			// datarightsub log
			FaspSystemLogHelper.log(SystemLog.LOGTYPE_DATARIGHT, 
					SystemLog.OPERATETYPE_INSERT, "CA", "拷贝用户", "T_CADATARIGHTSUB");
			this.dataRightLogBO.createDataRightSubLog(newDataRightSubList);
		}

		return newUser;
	}

	/**
	 * create new DataRightDTO copied from oldDataRight
	 * @param newUser
	 * @param oldDataRight
	 * @return
	 */
	private DataRightDTO copyDataRightDTO(UserDTO newUser,
			DataRightDTO oldDataRight) throws AppException {
		DataRightDTO newDataRight = new DataRightDTO();
		
		newDataRight.setUserid(new Integer(newUser.getUserid()));
		newDataRight.setRoleid(oldDataRight.getRoleid());
		
		// datarightbo.create
		dataRightBO.create(newDataRight);
		return newDataRight;
	}

	/**
	 * create new DataRightSubs copied from the old user's DataRightSubs of the role
	 * @param newUser
	 * @param roleid
	 * @param oldUserId
	 * @return
	 */
	private List copyDataRightSubDTO(UserDTO newUser, int roleid, final int oldUserId)
			throws AppException {
		List newSubList = new ArrayList();
		List oldDataRightSubs = dataRightBO.findSubByRole(roleid);
		for (Iterator it = oldDataRightSubs.iterator(); it.hasNext();) {
			DataRightSubDTO oldSub = (DataRightSubDTO) it.next();
			// filter out for accreditid
			Integer accreditid = oldSub.getAccreditid();
			// Subs tied to an accredit are skipped. When an all-user sub for the role is reached,
			// copying for that role stops, and only the subs collected so far are returned.
			if (accreditid != null && accreditid.intValue() > 0) continue;
			
			// filter out for allUser, just return
			if (oldSub.isAlluser())
				return newSubList;
			
			// filter out for old userid different
			if (oldUserId != oldSub.getUserid().intValue())
				continue;
			
			DataRightSubDTO newSub = new DataRightSubDTO();
			newSub.setUserid(new Integer(newUser.getUserid()));
			newSub.setRoleid(oldSub.getRoleid());
			newSub.setFuncid(oldSub.getFuncid());
			newSub.setRuleid(oldSub.getRuleid());
			newSub.setAllfunc(oldSub.isAllfunc());
			newSub.setAlluser(oldSub.isAlluser());
			
			// datarightbo.createsub
			dataRightBO.createSub(newSub);
			newSubList.add(newSub);
		}
		return newSubList;
	}

	/**
	 * create new UserDTO copied from oldUser
	 * 
	 * @param oldUserId
	 * @param newCode
	 * @param newName
	 * @param passwd
	 * @return
	 */
	private UserDTO copyUserDTO(int oldUserId ,String newCode, String newName, String passwd)
			throws AppException {
		UserDTO newUser = new UserDTO();
		newUser.setCode(newCode);
		newUser.setName(newName);
		newUser.setPassword(passwd);
		newUser.setState((byte) 1);
		
		UserDTO oldUser = find(oldUserId);
		newUser.setOrgantype(oldUser.getOrgantype());
		newUser.setOrganid(oldUser.getOrganid());
		newUser.setType(oldUser.getType());
		// This overwrites the state of 1 set above, so the copy takes the old user's state. The
		// new user is then created through create, which validates it, upper-cases the code and
		// may hash the password.
		newUser.setState(oldUser.getState());
		newUser.setManagerid(oldUser.getManagerid());
		newUser.setUserclsid(oldUser.getUserclsid());
		newUser.setRemark(oldUser.getRemark());
		
		// userbo.create
		create(newUser);
		return newUser;
	}
	
	/**
	 * 修改机构类型
	 * @param organType
	 * @throws AppException
	 */
	public void updateOrganType(Map organType) throws AppException {
		// 检查错误
		checkOrganType(organType);
		this.userDAO.updateOrganType(organType);
	}
	/**
	 * 新增机构类型
	 * @param organType
	 * @throws AppException
	 */
	public void createOrganType(Map organType) throws AppException {
		// 检查错误
		checkOrganType(organType);
		this.userDAO.createOrganType(organType);
	}
	
	/**
	 * 检查数据错误
	 * @param organType
	 * @throws AppException
	 */
	private void checkOrganType(Map organType) throws AppException {
		if (organType.get("elementcode") == null) {
			throw new AppException("0", "elementcode字段不能为空！");
		}
		if (organType.get("organtype") == null) {
			throw new AppException("0", "organtype字段不能为空！");
		}
		if (organType.get("disableall") == null) {
			throw new AppException("0", "disableall字段不能为空！");
		}
	}
	
	/**
	 * 删除机构类型
	 * @param organType
	 * @throws AppException
	 */
	public void deleteOrganType(Map organType) throws AppException {
		// 检查错误
		checkOrganType(organType);
		// 检查是否有数据使用这个机构类型
		String elementcode = (String)organType.get("elementcode");
		// An organ type that is still used by data is not deleted. The elementcode is validated as
		// non-null before this lookup.
		boolean isUsed = this.userDAO.checkUsedOrganType(elementcode);
		if (isUsed) {
			throw new AppException("0", "该机构类型已经使用，不能删除：" + elementcode);
		}
		
		// 删除机构类型
		this.userDAO.deleteOrganType(organType);
	}
	
	public List findAllLoginMode() throws AppException {
		List result = new ArrayList();
		String sLoginMode = this.sysSetService.findSystemSetByCode("ca_login_mode").getParamdata();
		if (sLoginMode == null) {
			throw new AppException("0", "请设置登录模式的系统参数：ca_login_mode，paramdata不能为空！");
		}
		// 格式：id-name;id-name
		String[] modes = sLoginMode.split(";");
		for (int i = 0; i < modes.length; i++) {
			try {
				String[] oneMode = modes[i].split("-");
				LoginModeDTO dto = new LoginModeDTO();
				dto.setId(Integer.parseInt(oneMode[0]));
				dto.setName(oneMode[1]);
				result.add(dto);
			} catch (Exception e) {
				e.printStackTrace();
				throw new AppException("0", "系统参数ca_login_mode格式错误！" + e.getMessage());
			}
		}
		return result;
	}

	/**
	 * 查找有效卡号是cardcode用户信息<br>
	 * 参数描述：卡号<br>
	 * 输出：无 <br>
	 * 输入：所有有效用户列表<br>
	 * 其他相关说明: <br>
	 * 1)执行权限:无。 <br>
	 * 2)调用权限:无 <br>
	 * 3)相关修改历史：无 <br>
	 * 4)相关设计：无 <br>
	 * @param cardcode
	 * @return
	 */
	public List findUserByCardcode(String cardcode) {
		String query = "from UserDTO where state=1 and cardcode = ?";
		return userDAO.find(query, cardcode);
	}
	
	
	// =============spring注入================================
	public IUserDAO getUserDAO() {
		return userDAO;
	}

	public void setUserDAO(IUserDAO userDAO) {
		this.userDAO = userDAO;
	}

	public void setAccreditBO(AccreditBO accreditBO) {
		this.accreditBO = accreditBO;
	}

	public void setDataRightBO(DataRightBO dataRightBO) {
		this.dataRightBO = dataRightBO;
	}

	public void setDictionaryService(IDictionaryService dictionaryService) {
		this.dictionaryService = dictionaryService;
	}

	/**
	 * @return the sysSetService
	 */
	public ISystemSetService getSysSetService() {
		return sysSetService;
	}

	/**
	 * @param sysSetService
	 *            the sysSetService to set
	 */
	public void setSysSetService(ISystemSetService sysSetService) {
		this.sysSetService = sysSetService;
	}

	/**
	 * @return the actionDescBO
	 */
	public ActionDescBO getActionDescBO() {
		return actionDescBO;
	}

	/**
	 * @param actionDescBO
	 *            the actionDescBO to set
	 */
	public void setActionDescBO(ActionDescBO actionDescBO) {
		this.actionDescBO = actionDescBO;
	}

	/**
	 * @return the stepDescBO
	 */
	public StepDescBO getStepDescBO() {
		return stepDescBO;
	}

	/**
	 * @param stepDescBO
	 *            the stepDescBO to set
	 */
	public void setStepDescBO(StepDescBO stepDescBO) {
		this.stepDescBO = stepDescBO;
	}
	
	/**
	 * @return the roleBO
	 */
	public RoleBO getRoleBO() {
		return roleBO;
	}

	/**
	 * @param roleBO the roleBO to set
	 */
	public void setRoleBO(RoleBO roleBO) {
		this.roleBO = roleBO;
	}

	/**
	 * 
	 * @param dataRightLogBO
	 */
	public void setDataRightLogBO(DataRightLogBO dataRightLogBO) {
		this.dataRightLogBO = dataRightLogBO;
	}

	/**
	 * 
	 * @param userLogBO
	 */
	public void setUserLogBO(UserLogBO userLogBO) {
		this.userLogBO = userLogBO;
	}
}
