/*
 * Supplies the portal's signed-in user header, ends the user's session, and changes the user's
 * password. Both loadComponent overloads build one map. It draws on configuration values and the
 * current user from SecureUtil, and adds role and organisation labels and a province name looked
 * up through the dataset service. Logout writes a log entry and resets the online flag in the
 * database, then in a finally block clears the user's entries from the three UserAliveThread
 * caches and hands the key to the sync manager. Password changes return message keys whose alert
 * texts are declared on the method.
 */
package gov.calridor.fasp2.portal.component;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.component.ComponentMethod;
import com.zenmelin.framework.annotation.component.ComponentMethodValue;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.ServerContext;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.ca.user.service.IUserService;
import gov.calridor.fasp2.ca.util.UserLogUtil;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.portal.util.PortalUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;
import gov.calridor.fasp2.sec.syncuserinfo.manager.IUserSyncManager;
import gov.calridor.fasp2.sec.syncuserinfo.manager.UserAliveThread;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

@PageComponent(serviceid = "basefunction", viewid = "basefunction", jsLib = "/portal/js/portal_basefunction.js,/fasp/public/ui_editpanel.js", jsObjectName = "Ext.lt.portal.basefunction")
public class BaseFunctionComponent extends AbstractComponentService {

	/**
	 * Injected through the setter; updateUserAuthentication relies on it being set before its
	 * first call.
	 */
	private IUserService userservice = null;
    

	public IUserService getUserservice() {
		return userservice;
	}

	public void setUserservice(IUserService userservice) {
		this.userservice = userservice;
	}

	protected static Logger logger = Logger.getLogger(BaseFunctionComponent.class );

	@Override
	public Map loadComponent(HttpServletRequest req, HttpServletResponse res, Map config) throws Exception {
		// Ignores the request, response and incoming config and returns a fresh map built by the
		// no-argument overload.
		return loadComponent();
	}

	public Map loadComponent() throws Exception {
		Map config = new HashMap();

		config.put("logout_url", GlobalConfig.getConfigData("PORTAL_HOMEPAGE_LOGOUT", "/"));

		UserDTO user = SecureUtil.getCurrentUser();
		//定义多种登录用类型
		int usertype = user.getUsertype();
		config.put("usertype", usertype);
		
		//用户类型为4或5时，提供修改用户信息链接
		if(usertype==4||usertype==5){
			config.put("userinfourl", GlobalConfig.getConfigData("PORTAL_HOMEPAGE_USERINFOURL", "/"));
		}
		config.put("name", user.getName());

		// Falls back from PORTAL_STYLE to SYSTEM_STYLE and then to "default"; the inner lookup is
		// evaluated even when PORTAL_STYLE is set.
		config.put("pagestyle", GlobalConfig.getConfigData("PORTAL_STYLE", GlobalConfig.getConfigData("SYSTEM_STYLE", "default")));

		// A null admin type gives the generic user label, and MANAGER and ADMIN share the
		// system-administrator label.
		if (user.getAdmintype() == null) {
			config.put("type", "用户");
		} else {
			switch (user.getAdmintype()) {
			case PLATEFORM:
				config.put("type", "平台管理员");
				break;
			case MANAGER:
				config.put("type", "系统管理员");
				break;
			case ADMIN:
				config.put("type", "系统管理员");
				break;
			case COMMON:
				config.put("type", "普通用户");
				break;
			default:
				config.put("type", "用户");
				break;
			}
		}

		// Usertypes 0 to 3 map to unit, finance, department and bank labels, while any other
		// value, such as 4 or 5, gets the generic organisation label.
		switch (user.getUsertype()) {
		case 0:
			config.put("orgtype", "单位");
			break;
		case 1:
			config.put("orgtype", "财政");
			break;
		case 2:
			config.put("orgtype", "部门");
			break;
		case 3:
			config.put("orgtype", "银行");
			break;
		default:
			config.put("orgtype", "机构");
			break;
		}

		String province = SecureUtil.getUserSelectProvince();

		IDataSetService ds = (IDataSetService) ServiceFactory.getBean("fasp2.dic.dataset.service");

		// Shows the province the user selected, resolved to its name within the province element
		// configured by PortalUtil.
		String pname = ds.getRangeByElementcode(PortalUtil.getInstance().getProvinceElementCode(), province).getName();
		config.put("province", pname);
		return config;
	}

	/**
	 * Returns an empty map, and exceptions from the log write or the database update are only
	 * printed so that the cache cleanup in the finally block still runs.
	 */
	public Map logout() {
		Map config = new HashMap();
		UserLogUtil userLogUtil = new UserLogUtil();
		// The log utility needs the current request and response as its server context before the
		// logout entry is saved.
		userLogUtil.setServerContext(new ServerContext(getRequest(), getResponse()));

		UserDTO userDTO = SecureUtil.getCurrentUser();
		String key40 = SecureUtil.getKey40();

		try {
			CommonJdbcDaoSupport commonJdbcDaoSupport = CommonJdbcDaoSupport.instanceDao();

			// 保存登出日志
			userLogUtil.saveUserLoginLog(userDTO, "2", false, false);

			// 修改用户登录状态
			String sql = "update fasp_t_secUserAuthentication set isonline='0',logindate='0' where guid='"
					+ userDTO.getGuid() + "'";
			commonJdbcDaoSupport.execute(sql);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 移除session
			String key2 = key40.substring(0, 32);
			UserAliveThread.getUserSessionCache().remove(key40);
			UserAliveThread.getUserInfoCache().remove(key2);
			UserAliveThread.getUserAliveCache().remove(key40);
			IUserSyncManager ius = (IUserSyncManager) ServiceFactory.getBean("fasp.ca.UserSyncManager");
			ius.doLogout(key40);

		}
		return config;
	}

	// 更改用户密码方法
	@ComponentMethod({ @ComponentMethodValue(key = "PORTAL_HOMEPAGE_0000", alert = "更新成功!"),
			@ComponentMethodValue(key = "PORTAL_HOMEPAGE_0001", alert = "原始密码错误!"),
			@ComponentMethodValue(key = "PORTAL_HOMEPAGE_0002", alert = "新密码不能为空!"),
			@ComponentMethodValue(key = "PORTAL_HOMEPAGE_0003", alert = "新密码和确认密码不一致!"),
			@ComponentMethodValue(key = "PORTAL_HOMEPAGE_0004", alert = "更新用户密码时出错!") })
	public String updateUserAuthentication(HashMap<String, String> m) {
		// Absent entries come back as null from the map.
		String pwd = m.get("pwd");
		String newpwd1 = m.get("newpwd1");
		String newpwd2 = m.get("newpwd2");
		UserDTO user = SecureUtil.getCurrentUser();
		try {
			// 如果原始密码检验不通过
			if (!userservice.isEquals(user.getGuid(), pwd)) {
				return "PORTAL_HOMEPAGE_0001";
			}
		} catch (AppException e) {
			logger.warn("校验用户密码时出错", e);
			return "PORTAL_HOMEPAGE_0001";
		}

		// 如果新密码为空
		if (newpwd1 == null) {
			return "PORTAL_HOMEPAGE_0002";
		}
		// 如果新密码和确认密码不一致
		else if (!newpwd1.equals(newpwd2)) {
			return "PORTAL_HOMEPAGE_0003";
		}

		// 更新用户密码
		try {
			// Reached only after the old password matched and both new entries agreed; for example
			// newpwd1 "a" with newpwd2 "b" returns 0003 before this call.
			userservice.restorePassword(user, newpwd1);
			return "PORTAL_HOMEPAGE_0000";
		} catch (AppException e) {
			logger.warn("更新用户密码时出错", e);
			return "PORTAL_HOMEPAGE_0004";
		}
	}

}
