/*
 * Authenticates users against stored identity records and keeps the session's security context in
 * step with them. login and extLogin choose the fiscal-year data source through MultiDataSource,
 * look up the account through the DAO, check its state and password, then register a UserInfo
 * principal with SecureUtil. login hands off to extLogin when the system setting "sec_extlogin" is
 * "1", and extLogin can let an optional "ExternalLogin" bean verify credentials instead.
 * changePassword, logout and changeYear act on the current user held by SecureUtil. In both login
 * paths the data source is selected before the user lookup and stored on the principal afterwards.
 */
package gov.calridor.fasp.sec.user.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.ca.menu.MenuBO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.sec.user.bpo.IExternalLogin;
import gov.calridor.fasp.sec.user.dao.IUserIdentityDAO;
import gov.calridor.fasp.sec.user.dto.UserInfo;
import gov.calridor.fasp.sec.util.EncryptUtil;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.acegisecurity.Authentication;
import org.acegisecurity.GrantedAuthority;
import org.acegisecurity.GrantedAuthorityImpl;
import org.acegisecurity.providers.anonymous.AnonymousAuthenticationToken;

public class UserIdentityBO {

	private IUserIdentityDAO userIdentityDAO;

	private MenuBO menuBO;
	private MultiDataSource dataSource;
	private ISystemSetService sysSetService;

	public void setMenuBO(MenuBO menuBO) {
		this.menuBO = menuBO;
	}

	public void setUserIdentityDAO(IUserIdentityDAO userIdentityDAO) {
		this.userIdentityDAO = userIdentityDAO;
	}

	/**
	 * Hashes the old password first when Globals.PASSWORDHASH is on, then compares it with the
	 * password cached on the current user, so both must be in the same form. On success the DAO
	 * stores the trimmed new value and the cached copy is replaced, so a second change in the same
	 * session compares against the new value.
	 */
	public void changePassword(String oldPassword, String newPassword)
			throws AppException {
		UserDTO userdto = SecureUtil.getCurrentUser();
		if (oldPassword == null || oldPassword.trim().length() < 1) {
			throw new AppException("2001",
					"\u65e7\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a", "");
		}
		
		if(Globals.PASSWORDHASH){
			oldPassword = EncryptUtil.hash(oldPassword);
		}

		if (!oldPassword.equals(userdto.getPassword())) {
			throw new AppException("2001",
					"\u65e7\u5bc6\u7801\u4e0d\u6b63\u786e", "");
		}
		
		if(Globals.PASSWORDHASH){
			newPassword = EncryptUtil.hash(newPassword);
		}

		if (newPassword == null || newPassword.trim().length() < 1) {
			throw new AppException("2001",
					"\u65b0\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a", "");
		}

		userIdentityDAO.updatePassword(userdto.getUserid(), newPassword.trim());

		userdto.setPassword(newPassword);
	}

	public UserDTO login(String account, String password, String year)
			throws AppException {
		SystemSetDTO sysSet = sysSetService
				.findSystemSetByCode("sec_extlogin");
		if ("1".equals(sysSet.getParamdata())) { // 已启用统一登录

			return extLogin(account, password, year, 0, 0, null);
		}
		// A given year must name a known data source; a null year skips this check and is passed
		// to setLoginDS unchanged.
		if (year != null && MultiDataSource.findDS(year.trim()) == null) {
			throw new AppException("0",
					"\u8d22\u653f\u5e74\u5ea6\u4e0d\u5b58\u5728,\u8bf7\u91cd\u65b0\u767b\u9646!"
					+ "[year="+year+"]");
		}

		MultiDataSource.setLoginDS(year);

		// 调查找用户
		UserDTO userdto = userIdentityDAO.findUserIdentity(account);
		if (userdto == null) {
			LogHelper.log("sec", "\u7528\u6237" + account
					+ ",\u767b\u9646\u7528\u6237\u65e0\u6548");
			throw new AppException("21001");
		}

		// States 0 and 2 refuse login with the separate codes 21004 and 21005; any other state
		// passes.
		if (userdto.getState() == 0) {
			LogHelper.log("sec", "\u7528\u6237" + account
					+ ",\u767b\u9646\u7528\u6237\u5df2\u65e0\u6548");
			throw new AppException("21004");
		}
		if (userdto.getState() == 2) {
			LogHelper.log("sec", "\u7528\u6237" + account
					+ ",\u767b\u9646\u7528\u6237\u5df2\u65e0\u6548");
			throw new AppException("21005");
		}

		// A stored password of exactly 32 characters is treated as a hash, so the input is hashed
		// before comparing; for any other length plain text is compared. For example, with a
		// 32-character stored value, input "abc" is compared as EncryptUtil.hash("abc").
		if (userdto.getPassword().length() == 32
				&& password != null) {

			password = EncryptUtil.hash(password);

		}

		// A null password fails here whatever is stored.
		if (password == null || !userdto.getPassword().equals(password)) {
			LogHelper.log("sec", "\u7528\u6237" + account
					+ ",\u767b\u5f55\u5bc6\u7801\u9519\u8bef");
			throw new AppException("21002");
		}

		// Each successful login gets the single authority "0"; the principal carries the year and
		// the data source selected above.
		GrantedAuthority[] roles=new GrantedAuthority[1];
		roles[0]=new GrantedAuthorityImpl("0");
		UserInfo info=new UserInfo(userdto,year);
		info.setDs(MultiDataSource.getUserDataSource());
		SecureUtil.authentication(info,password,roles);

		LogHelper.log("sec", "\u7528\u6237" + account
				+ ",\u767b\u5f55" + year);
		return userdto;
	}

	/**
	 * Returns null for a null, blank or unknown code; otherwise returns the name of the user found
	 * for the trimmed code.
	 */
	public String findUserName(String code) {
		if (code == null) {
			return null;
		}
		code = code.trim();

		if ("".equalsIgnoreCase(code)) {
			return null;
		}

		UserDTO userdto = userIdentityDAO.findUserIdentity(code);

		if (userdto == null) {
			return null;
		}
		return userdto.getName();
	}

	/**
	 * Logs under the current user's id before removing it, so a current user must still be present
	 * when this is called.
	 */
	public void logout() {
		UserDTO currentUser = SecureUtil.getCurrentUser();
		LogHelper.log(String.valueOf(currentUser.getUserid()), "sec",
				"\u7528\u6237" + currentUser.getCode() + "\u767b\u51fa");
		SecureUtil.removeCurrentUser();
	}

	public byte[] downloadFile(String fileName) throws AppException {
		return userIdentityDAO.findFile(fileName);
	}

	public void setDataSource(MultiDataSource dataSource) {
		this.dataSource = dataSource;
	}

	public String getClientVersion() {
		return userIdentityDAO.getClientVersion();
	}

	public String getClientVersion(String version) {
		return userIdentityDAO.getClientVersion(version);
	}

	/**
	 * An anonymous session gets a new UserInfo with an empty UserDTO bound to the year's data
	 * source. An authenticated session keeps its principal, changes only its selected year and is
	 * registered again; the data source stored on that principal is left as is.
	 */
	public void changeYear(String year) {
		Authentication auther = SecureUtil.getCurrentAuthentication();
		if (auther instanceof AnonymousAuthenticationToken) {
			AnonymousAuthenticationToken anonymous = (AnonymousAuthenticationToken) auther;
			UserInfo info = new UserInfo(new UserDTO(), year);
			MultiDataSource.setLoginDS(year);
			info.setDs(MultiDataSource.getUserDataSource());
			SecureUtil.authenticationAnonymous(anonymous, info);
		} else {
			UserInfo user = (UserInfo) auther.getPrincipal();
			user.setSelectYear(year);
			SecureUtil.authentication(auther);
		}
	}


	public byte[] downloadFile(String fileName, String version)
			throws AppException {
		return userIdentityDAO.findFile(fileName, version);
	}

	/**
	 * With no external login bean available, an empty list is returned.
	 */
	public List requestLogin(List args) throws AppException {
		IExternalLogin external = getExternalLogin();
		if (external != null) {
			return external.requestLogin(args);
		}
		return new ArrayList();
	}

	/**
	 * Any exception from the bean lookup is swallowed and gives null, so without an
	 * "ExternalLogin" bean external login is simply off.
	 */
	private IExternalLogin getExternalLogin() {
		IExternalLogin external = null;
		try {
			external = (IExternalLogin) DBUtil.getBeanByName("ExternalLogin");
		} catch (Exception e) {
		}
		return external;
	}


	public UserDTO extLogin(String account, String password, String year,
			int govyear, int govid, List args) throws AppException {
		// In single deploy mode the year string chooses the data source, as in login. Otherwise
		// govyear and govid choose it, and the year resolved from them replaces the year the
		// caller passed.
		if (Globals.isSingleDeployMode()) { // 单部署模式

			if (year != null && MultiDataSource.findDS(year.trim()) == null) {
				throw new AppException("0",
						"\u8d22\u653f\u5e74\u5ea6\u4e0d\u5b58\u5728,\u8bf7\u91cd\u65b0\u767b\u9646!"
						+ "[year="+year+"]");
			}
			MultiDataSource.setLoginDS(year);

		} else {
			year = MultiDataSource.findDS(govyear, govid);
			if (year == null) {
				throw new AppException(
						"0",
						"\u8d22\u653f\u5e74\u5ea6\u4e0d\u5b58\u5728,\u8bf7\u91cd\u65b0\u767b\u9646!"
						+ "[year="+govyear+", gov="+govid+"]");
			}
			MultiDataSource.setLoginDS(govyear, govid);
		}
		
		IExternalLogin external = getExternalLogin();
		// External verification is used only when the bean exists and args is non-empty. The
		// account it returns replaces the given one, and an empty return aborts the login.
		boolean isExternalLogin = (external != null && CollectionUtils.isNotEmpty(args));
		if (isExternalLogin) {
			String accountExt = external.verify(account, password, year, args);
			if (StringUtils.isEmpty(accountExt)) {
				throw new AppException("0", "IExternalLogin.verify()返回账号为空值，身份验证失败！");
			} else {
				account = accountExt;
			}
		}

		// 调查找用户
		UserDTO userdto = userIdentityDAO.findUserIdentity(account);
		if (userdto == null) {
			throw new AppException("21001");
		}

		if (userdto.getState() == 0) {
			LogHelper.log("sec", "\u7528\u6237" + account
					+ ",\u767b\u9646\u7528\u6237\u5df2\u65e0\u6548");
			throw new AppException("21004");
		}
		if (userdto.getState() == 2) {
			LogHelper.log("sec", "\u7528\u6237" + account
					+ ",\u767b\u9646\u7528\u6237\u5df2\u65e0\u6548");
			throw new AppException("21005");
		}

		/**
		 * 当外部登录方式为空值或为密码方式，进行密码验证。
		 */
		if (!isExternalLogin) {
			// Only login mode 0 allows password login. Other modes throw with the text mapped to
			// that mode in "ca_login_mode", which is null when the mode has no entry.
			boolean canLoginByPassword = (userdto.getLoginmode() == 0);
			if (!canLoginByPassword) {
				Map loginMode = getLoginMode();
				String sLoginMode = (String) loginMode.get(userdto.getLoginmode()+ "");
				throw new AppException("0", sLoginMode);
			}
			
			if (userdto.getPassword().length() == 32
					&& password != null) {
	
				password = EncryptUtil.hash(password);
	
			}
	
			if (password == null || !userdto.getPassword().equals(password)) {
				LogHelper.log("sec", "\u7528\u6237" + account
						+ ",\u767b\u5f55\u5bc6\u7801\u9519\u8bef");
				throw new AppException("21002");
			}
		}

		GrantedAuthority[] roles=new GrantedAuthority[1];
		roles[0]=new GrantedAuthorityImpl("0");
		UserInfo info=new UserInfo(userdto,year);
		info.setDs(MultiDataSource.getUserDataSource());
		// The credentials registered are the caller's password, hashed only if the password path
		// hashed it.
		SecureUtil.authentication(info,password,roles);

		LogHelper.log("sec", "\u7528\u6237" + account
				+ ",\u767b\u5f55" + year);
		return userdto;
	}

	/**
	 * Reads "ca_login_mode" as entries separated by ";", each split at its first '-' into key and
	 * text. For example, "1-card;2-key" gives {"1":"card","2":"key"}. A null value gives an empty
	 * map, while an empty string produces one empty entry and so throws.
	 */
	private Map getLoginMode() throws AppException {
		Map loginMode = new HashMap();
		SystemSetDTO sysSet = sysSetService
				.findSystemSetByCode("ca_login_mode");
		String paramdata = sysSet.getParamdata();
		if (paramdata == null) {
			return loginMode;
		}

		String[] options = paramdata.split(";");
		for (int i = 0; i < options.length; i++) {
			String aOption = options[i];
			int index = aOption.indexOf('-');
			if (index < 0) {
				throw new AppException("0", "系统参数配置格式不正确，找不到分隔符：" + aOption);
			} else {
				String key = aOption.substring(0, index);
				loginMode.put(key, aOption.substring(index + 1));
			}
		}
		return loginMode;
	}

	public ISystemSetService getSysSetService() {
		return sysSetService;
	}

	/**
	 * Both login and extLogin read settings through this service, so it must be injected before
	 * either is called.
	 */
	public void setSysSetService(ISystemSetService sysSetService) {
		this.sysSetService = sysSetService;
	}

}
