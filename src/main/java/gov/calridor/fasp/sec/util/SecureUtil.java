/*
 * Tracks the current user and the online users as static state shared by the whole application.
 * The current user comes first from the Acegi security context, whose principal must be a
 * UserInfo. Without one, it falls back to a user registered for the calling thread, then to a
 * cached server user loaded once from the systemSet setting or from id 1. addUser and
 * authenticationAnonymous put users on a shared online list, and removeUser or removeCurrentUser
 * take them off. Data source, selected year and named properties live on the authenticated
 * UserInfo, and setDataSource re-authenticates so the changed principal is put back into the
 * context.
 */
package gov.calridor.fasp.sec.util;

import gov.calridor.fasp.ca.user.IUserDAO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.sec.user.dto.UserInfo;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.dao.UserDataSource;
import gov.calridor.framework.util.DBUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.acegisecurity.Authentication;
import org.acegisecurity.GrantedAuthority;
import org.acegisecurity.context.SecurityContext;
import org.acegisecurity.context.SecurityContextHolder;
import org.acegisecurity.providers.UsernamePasswordAuthenticationToken;
import org.acegisecurity.providers.anonymous.AnonymousAuthenticationToken;

public class SecureUtil {

	// 保存当前在线用户
	private static List userList = new ArrayList();
	/**
	 * Fallback user when there is no authentication and no thread-registered user. It is loaded
	 * once by getCurrentUser or set by setUser, then shared by all threads.
	 */
	private static UserDTO user;

	/**
	 * Built once from SysConfig by getMockCurrentUser and reused afterwards.
	 */
	private static UserInfo mockuserInfo;

	/**
	 * Holds one UserDTO per thread, so a user registered on one thread is not seen by others.
	 */
	private static ThreadLocal regUser = new ThreadLocal();

	public static synchronized UserDTO getRegUser() {
		Object object = regUser.get();
		if (object == null) {
			return null;
		} else {
			return (UserDTO) object;
		}
	}

	public static synchronized void regUser(UserDTO user) {
		// The value stays on this thread until it is replaced; nothing here clears it.
		regUser.set(user);
	}

	public static synchronized void regUser() {
	}

	/**
	 * getCurrentUser:获取当前登陆登陆者，兼容Authentication与processUser方式
	 * 
	 * @return
	 */
	public static synchronized UserDTO getCurrentUser() {

		UserInfo userInfo = getAuthUser();
		if (userInfo == null) {
			// 说明是走非用户登陆接口,也不是Authentication验证走这个
			if (getRegUser() != null) {
				return getRegUser();
			}
			// Loaded only when first needed. After that the cached user is returned even if the
			// setting changes, until setUser replaces it.
			if (user == null) {
				IUserDAO userDAO = (IUserDAO) DBUtil
						.getBeanByName("fasp.ca.UserDAO");
				// 使用systemSet表中配置的serveruser账号，未配置时取id为1的用户
				ISystemSetService systemSet = (ISystemSetService) DBUtil
						.getBeanByName("fasp.systemset.systemSetBPO");
				SystemSetDTO serveruser = systemSet
						.findSystemSetByCode("serveruser");
				if (serveruser != null) {
					// The setting's paramdata must be a number, e.g. "5" loads user 5. A
					// non-numeric value throws NumberFormatException.
					user = userDAO.find(Integer.valueOf(serveruser
							.getParamdata()).intValue());
				}
				// With no setting, or no user for that id, the fallback is user 1.
				if (user == null)
					user = userDAO.find(1);
			}
			return user;
		} else {
			return userInfo.getUser();
		}
	}

	/**
	 * 获取当前在线用户
	 * 
	 * @return List 在线用户列表
	 */
	public static synchronized List getOnlineUsers() {
		return userList;
	}

	/**
	 * 判断当前活动用户有无在线
	 * 
	 * @param user
	 *            用户
	 * @return boolean 当为true,则当前用户仍在线，false当前用户可能异常退出
	 */
	public static synchronized boolean checkOnlineUser(UserDTO user) {
		for (Iterator it = userList.iterator(); it.hasNext();) {
			UserDTO t_user = (UserDTO) it.next();
			// Users are matched by id alone, so the list entry may be a different object for the
			// same user.
			if (user.getUserid() == t_user.getUserid()) {
				// A null IP on the passed user skips the machine check, so a match by id counts as
				// online.
				if (user.getAddrip()!=null && !user.getAddrip().equals(t_user.getAddrip()))
					return false;// 不同机器
				return true;
			}
		}

		return false;
	}

	/**
	 * 清除当前活动用户
	 */
	public static synchronized void removeCurrentUser() {
		UserInfo userInfo = getAuthUser();
		if (userInfo == null)
			return;
		// Removal depends on UserDTO equality with the listed entry.
		userList.remove(userInfo.getUser());
	}

	public static synchronized void addUser(UserDTO user) {
		// Stamps the login time on the caller's object before listing it, so the list holds that
		// same instance.
		user.setLogindate(new Date());
		userList.add(user);
	}

	public static synchronized void removeUser(UserDTO user) {
		userList.remove(user);
	}

	public static Authentication getCurrentAuthentication() {
		SecurityContext context;
		try {
			// Any error while getting the context is treated as no authentication.
			context = SecurityContextHolder.getContext();
		} catch (Exception e) {
			context = null;
		}

		if (context != null && context.getAuthentication() != null) {
			return context.getAuthentication();
		} else {
			return null;
		}
	}

	/**
	 * 获取用户信息
	 * 
	 * @return UserInfo 当前认证用户信息
	 */
	public static UserInfo getAuthUser() {
		Authentication auth = getCurrentAuthentication();
		if (auth == null)
			return null;
		Object user = auth.getPrincipal();
		// Principals of other types, such as a plain user name, give null.
		if (user == null || !(user instanceof UserInfo))
			return null;
		return (UserInfo) user;
	}

	public static UserDataSource getDataSource() {
		UserInfo authuser = getAuthUser();
		if (authuser == null)
			return null;
		return authuser.getDs();
	}

	public static void setDataSource(final UserDataSource ds) {
		UserInfo authuser = getAuthUser();
		if (authuser == null) {
			// With no authenticated user, the data source is set on the shared mock user instead.
			authuser = getMockCurrentUser();
		}

		authuser.setDs(ds);

		Authentication current = getCurrentAuthentication();
		// Only a username/password token is rebuilt; a null or different token leaves the context
		// as it is.
		if (!(current instanceof UsernamePasswordAuthenticationToken))
			return;
		UsernamePasswordAuthenticationToken auth = (UsernamePasswordAuthenticationToken) current;

		// A new token with the same credentials and authorities replaces the old one in the
		// context.
		authentication(authuser, (String) auth.getCredentials(), auth
				.getAuthorities());
	}

	// 非用户模式启动时，获取当前上下文用户环境
	public static UserInfo getMockCurrentUser() {
		if (mockuserInfo == null) {
			// Reads system.userid, usercode, username and password from SysConfig. A missing key
			// throws MissingResourceException, and a non-numeric userid throws
			// NumberFormatException.
			ResourceBundle sysconfig = ResourceBundle
					.getBundle("SysConfig");
			UserDTO user = new UserDTO();
			user.setUserid(Integer.parseInt(sysconfig.getString("system.userid")));
			user.setCode(sysconfig.getString("system.usercode"));
			user.setName(sysconfig.getString("system.username"));
			user.setPassword(sysconfig.getString("system.password"));
			user.setState((byte)1);
			mockuserInfo = new UserInfo(user, "");
			mockuserInfo.setAccuserid(0);

		}
		return mockuserInfo;
	}

	/**
	 * 根据用户信息，获取用户选择年度
	 * 
	 * @return String 用户选择年度
	 */
	public static String getUserSelectYear() {
		UserInfo authuser = getAuthUser();
		if (authuser == null)
			return null;
		return authuser.getSelectYear();
	}

	/**
	 * 保存用户session，用于获取执行点
	 * 
	 * @param info
	 * @param password
	 * @param roles
	 */
	public static void authentication(UserInfo info, String password,
			GrantedAuthority[] roles) {
		UsernamePasswordAuthenticationToken authRequest = new UsernamePasswordAuthenticationToken(
				info, password, roles);
		// The three-argument constructor marks the token as authenticated, and it is placed
		// straight into the context.
		SecurityContextHolder.getContext().setAuthentication(authRequest);
	}

	public static void authenticationAnonymous(
			AnonymousAuthenticationToken anonymous, UserInfo info) {
		// The parameter is replaced by a new token keyed "anonymousUser". Its principal is info,
		// and it keeps the passed token's authorities.
		anonymous = new AnonymousAuthenticationToken("anonymousUser", info,
				anonymous.getAuthorities());
		SecurityContextHolder.getContext().setAuthentication(anonymous);
		addUser(info.getUser());
	}

	// 用于获取执行点
	public static void authentication(Authentication authRequest) {
		SecurityContextHolder.getContext().setAuthentication(authRequest);
	}

	public static void setUser(UserDTO user) {
		// Replaces the cached fallback user for all threads.
		SecureUtil.user = user;
	}

	public static void setProperty(String name, Object value) {
		UserInfo userinfo = getAuthUser();
		if (userinfo == null)
			return;
		// Does nothing when no UserInfo is authenticated.
		userinfo.setProperty(name, value);
	}

	public static Object getProperty(String name) {
		UserInfo userinfo = getAuthUser();
		if (userinfo == null)
			return null;
		return userinfo.getProperty(name);
	}
}
