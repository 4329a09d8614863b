/*
 * Holds the authenticated user for each thread. setUserInfo stores a map in a ThreadLocal with the
 * UserInfo, the guid40 token and a doupdate flag that starts false. Each getAuthUser call also
 * refreshes the remote session through the sync manager when a token is bound. UserInfo property
 * changes call setUpdate, and isUpdate lets a caller see whether the bound user changed since
 * binding. Separately, a static online-user list, shared by all threads, is kept under class-level
 * synchronized methods.
 */
package gov.calridor.fasp2.sec.syncuserinfo;

import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.sec.syncuserinfo.manager.IUserSyncManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <pre>
 * 对于线程,此变量中的值随其改变
 * local为MAP局部变量中有存储线程用户信息
 * user为用户信息
 * guid为访问凭证，对于单独服务来说，其值为空，
 * 对于集中认证服务，则必需
 * 本地loacl信息由同步对象接受中心服务的user对象，guid是由
 * 客户端认证参数响应的，
 *
 * </pre>
 */
public class SecureUtil {
	/**
	 * Public and shared by all threads. The synchronized methods lock on the class, but code that
	 * uses this field directly bypasses that lock.
	 */
	public static List userList = new ArrayList();
	
	/**
	 * A single static value shared by every thread, set by setUser; it is not thread-local.
	 */
	private static UserDTO user = null;
	
	private static ThreadLocal local = new ThreadLocal();
	
	private static ThreadLocal<String> app=new ThreadLocal<String>();  //appid
	
	private static final Log logger = LogFactory.getLog(SecureUtil.class);
	
	public SecureUtil() {
	
	}
	
	/**
	 * 设置本地安全用户信息
	 * @param userInfo
	 * @param guid40
	 */
	public static void setUserInfo(UserInfo userInfo, String guid40) {
		// A null user or blank token unbinds the thread instead of storing a partial map.
		if (userInfo == null || guid40 == null || guid40.trim().length() == 0) {
			local.remove();
		} else {                                            
			Map localMap = new HashMap();
			localMap.put("userInfo", userInfo);
			localMap.put("guid40", guid40);
                        localMap.put("doupdate", Boolean.FALSE);
			local.set(localMap);
		}
	}
	
	public static void removeLocal() {
		local.remove();
	}
	
	/**
	 * 获取当前登录用户对象
	 * @return
	 */
	public static synchronized UserDTO getCurrentUser() {
		UserInfo userInfo = getAuthUser();
		if (userInfo != null) {
			return userInfo.getUser();
		}
		return null;
	}
	
	/**
	 * 获取当前登陆用户的Info对象
	 * @return
	 */
	public static UserInfo getCurrentUserInfo() {
		return getAuthUser();
	}
	
	/**
	 * 获取所有在线用户
	 * @return
	 */
	public static synchronized List getOnlineUsers() {
		return userList;
	}
	
	/**
	 * 检查用户是否在另外一个IP已经登录过，目前始终返回false
	 * @param user
	 * @return
	 */
	public static synchronized boolean checkOnlineUser(UserDTO user) {
		return false;
	}
	
	/**
	 * 移除当前用户
	 */
	public static synchronized void removeCurrentUser() {
		UserInfo userInfo = getAuthUser();
		if (userInfo == null) {
			return;
		} else {                                         
			// Removal relies on UserDTO equality, so an equal DTO removes the first matching
			// entry.
			userList.remove(userInfo.getUser());
		}
	}
	
	/**
	 * 添加在线用户
	 * @param user
	 */
	public static synchronized void addUser(UserDTO user) {
		// A new formatter is created for each call, so no SimpleDateFormat instance is shared
		// between threads.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		user.setLogindate(sdf.format(new Date()));
		
		userList.add(user);
	}
	
	/**
	 * 移除给定用户
	 * @param user
	 */
	public static synchronized void removeUser(UserDTO user) {
		userList.remove(user);
	}
	
	public static UserInfo getAuthUser() {
		Map map = (Map) local.get();
		if (map == null) {
			return null;
		} else {                                                        
			UserInfo userInfo = (UserInfo) map.get("userInfo");
			// Every user lookup, and so each property getter and setter here, also triggers a
			// remote session refresh.
			refreshSession();
			return userInfo;
		}
	}
        
        /**
         * Does nothing on an unbound thread, so a property change made there leaves no update
         * flag.
         */
        public static void setUpdate(){
            Map map = (Map) local.get();
            if (map == null) {
                    return;
            } else {
                    map.put("doupdate", Boolean.TRUE);
            }
        }
        
        public static boolean isUpdate(){
            logger.debug("主域加载项:::::::验证线程中用户是否已更新");   
            logger.debug("从域加载项=======验证线程中用户是否已更新");
            Map map = (Map) local.get();
            if (map == null) {
                return false;
            }else{
               // Only a stored Boolean.TRUE counts; a missing flag reads as false.
               if(Boolean.TRUE.equals(map.get("doupdate"))){
                   return true;
               }else{
                   return false;
               }
            }
        }
	
	/**
	 * 获取用户选择的年度
	 * @return
	 */
	public static Integer getUserSelectYear() {
		UserInfo authUser = getAuthUser();
		if (authUser == null) {
			logger.debug("================no userinfo=================");
			return null;
		}
		// Requires a YEAR property: if it is absent, toString throws. The stored value is
		// converted through its string form, so an Integer 5 or a String "5" both give 5.
		return new Integer(authUser.getProperty("YEAR").toString());
	}
	
	/**
	 * 获取用户选择的辖区
	 * @return
	 */
	public static String getUserSelectProvince() {
		UserInfo authUser = getAuthUser();
		if (authUser == null) {
			logger.debug("================no userinfo=================");
			return null;
		}
		return (String) authUser.getProperty("PROVINCE");
	}
	
	/**
	 * 设置用户选择的年度
	 * @param year
	 */
	public static void setUserYear(Integer year) {
		UserInfo authUser = getAuthUser();
		if (authUser == null) {
			return;
		} else {                                        
			// Setting a property through UserInfo also marks this thread's binding as updated.
			authUser.setProperty("YEAR", year);
		}
	}
	
	/**
	 * 设置用户选择的辖区
	 * @param province
	 */
	public static void setUserProvince(String province) {
		UserInfo authUser = getAuthUser();
		if (authUser == null) {
			return;
		} else {                                        
			authUser.setProperty("PROVINCE", province);
		}
	}
	
	/**
	 * 设定当前用户
	 * @param user2
	 */
	public static void setUser(UserDTO user2) {
		user = user2;
	}
	
	/**
	 * 设置当前用户属性
	 * @param name
	 * @param value
	 */
	public static void setProperty(String name, Object value) {
		UserInfo userinfo = getAuthUser();
		if (userinfo == null) {
			return;
		} else {                                    
			userinfo.setProperty(name, value);
		}
	}

	/**
	 * 获取当前用户属性对象
	 * @param name
	 * @return
	 */       
	public static Object getProperty(String name) {
		UserInfo userinfo = getAuthUser();
		if (userinfo == null) {
			return null;
		} else {                            
			return userinfo.getProperty(name);
		}
	}
	
	/**
	 * 获取登录访问码
	 * @return
	 */
	public static String getKey40() {
		Map map = (Map) local.get();
		if (map == null) {
			return null;
		} else {                                        
			// A bound map without a guid40 entry returns null, the same as an unbound thread.
			if (map.get("guid40") != null) {
				return (String) map.get("guid40");
			}
		}
		return null;
	}
	
	public static void setApp(String appid){
		// The appid is kept as a user property, so on a thread with no bound user it is silently
		// dropped.
		SecureUtil.setProperty("appid",appid);
	}
	
	public static String getApp(){
		return (String) SecureUtil.getProperty("appid");
	}
	
	/**
	 * 刷新本地的session信息,同时刷新域同步缓存的session信息
	 */
	public static void refreshSession() {
		String token = SecureUtil.getKey40();
		// Without a token there is no remote session to refresh, and the sync manager is not
		// looked up.
		if (token != null) {
			IUserSyncManager sync = (IUserSyncManager) ServiceFactory.getBean("fasp.ca.UserSyncManager");
			sync.refreshSession(token);
		}
	}
}
