package gov.calridor.fasp2.sec.syncuserinfo.manager;

import com.zenmelin.framework.cache.exceptions.NoPrivilegeException;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.sec.syncuserinfo.UserInfo;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpSession;

public interface IUserSyncManager {

	/**
	 * 进行用户登录操作
	 * @param user 待登录的用户基本信息
	 * @param year 所属年度
	 * @param province所属行政区区域
	 * @param req 本次请求的HttpServletRequest请求
	 * @param res 本次会话的响应
	 * @return 登录成功的用户唯一标识
	 */
	String doLogin(UserDTO user, Integer year, String province, ServletRequest req, ServletResponse res) throws NoPrivilegeException;

	/**
	 * 进行用户登录操作
	 * @param user 待登录的用户基本信息
	 * @param year 所属年度
	 * @param province所属行政区区域
	 * @param session 用户的HTTP会话
	 * @return 登录成功的用户唯一标识
	 */
	String doLogin(UserDTO user, Integer year, String province, HttpSession session) throws NoPrivilegeException;

	/**
	 * 进行用户登录操作
	 * @param user 待登录的用户基本信息
	 * @param year 所属年度
	 * @param province所属行政区区域
	 * @return 登录成功的用户唯一标识
	 */
	String doLogin(UserDTO user, Integer year, String province) throws NoPrivilegeException;

	/**
	 * 用户登出操作
	 * @param key 已登录的用户唯一标识
	 */
	void doLogout(String key) throws NoPrivilegeException;
	
	/**
	 * 返回当前登陆的用户数量
	 * @return 登陆用户数
	 */
	int getOnlineUserNO();
	
	/**
	 * 判断用户是否已经登录
	 * @param guid 已登录的用户唯一标识
	 * @return 如果用户已登录，返回true，否则返回false
	 */
	boolean checkOnlineUser(String guid);

	/**
	 * 获取指定用户信息
	 * @param key 已登录的用户
	 * @return 登录用户信息
	 */
	UserInfo getUser(String key) throws NoPrivilegeException, AppException;

	/**
	 * session属性值发生变化，将session内的属性值同步到缓存中
	 *
	 * @param guid40 已登录的用户唯一标识
	 * @param uinfo 用户信息
	 */
	void syncUser(String guid40, UserInfo uinfo) throws NoPrivilegeException;
	
	/**
	 * 验证我司服务端的Session是否有效
	 * @param guid用户标识
	 * @param req HttpServletRequest请求
	 * @return 有效返回TRUE，否则返回FALSE
	 */
	boolean checkUser2Session(String guid, ServletRequest req) throws AppException;
	
	/**
	 * 刷新session的有效期
	 */
	void refreshSession(String guid);
	
}
