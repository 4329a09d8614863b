/*
 * Service facade that forwards login, logout, password, file-download and client-version calls to
 * an injected UserIdentityBO, so the setter must run before any of them. The three external login
 * variants all meet in the BO's single six-argument extLogin, each filling the arguments it lacks
 * with null or 0. Only the year listing and the accounting-user switch work without the BO: the
 * first reads the Spring context that the container hands in through setApplicationContext, and
 * the second changes the current SecureUtil principal.
 */
package gov.calridor.fasp.sec.user.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.sec.user.bo.UserIdentityBO;
import gov.calridor.fasp.sec.util.SecureUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class UserIdentityBPO implements IUserIdentityService,
		ApplicationContextAware {
	private ApplicationContext context;

	private UserIdentityBO userIdentityBO;

	public void setUserIdentityBO(UserIdentityBO userIdentityBO) {
		this.userIdentityBO = userIdentityBO;
	}

	public UserDTO login(String account, String password,String year) throws AppException {
		return userIdentityBO.login(account, password,year);
	}

	public String findUserName(String account) throws AppException {
		return userIdentityBO.findUserName(account);
	}

	public void logout() {
		userIdentityBO.logout();
	}

	public void changePassword(String oldPassword, String newPassword)
			throws AppException {
		userIdentityBO.changePassword(oldPassword, newPassword);
	}

	public String getFinaceYear() throws AppException {
		// Every DataSource bean name except "dataSource" is taken as a year entry; the context
		// comes from setApplicationContext, so this fails if called before the container injects
		// it.
		Map map = context.getBeansOfType(DataSource.class);
		StringBuffer sb = new StringBuffer();
		for (Iterator it = map.keySet().iterator(); it.hasNext();) {
			String year = it.next().toString();
			if (!"dataSource".equals(year)) {
				sb.append(year);
				
			}
			// The comma is appended even for the skipped "dataSource" bean, so beans named
			// dataSource and dsA give ",dsA,"; callers splitting the result must tolerate empty
			// entries.
			sb.append(',');
		}
		return sb.toString();
	}

	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		context = applicationContext;
	}

	public byte[] downloadFile(String fileName) throws AppException {
		return userIdentityBO.downloadFile(fileName);
	}

	public byte[] downloadFile(String fileName, String filePart)
			throws AppException {
		return userIdentityBO.downloadFile(fileName, filePart);
	}

	public void loginaccuser(int userid) {
		// Writes into the UserInfo principal of the current security context, so it needs an
		// authenticated thread; the value stays with that principal.
		SecureUtil.getAuthUser().setAccuserid(userid);
	}

	public String getClientVersion() {
		return userIdentityBO.getClientVersion();
	}

	public String getClientVersion(String version) {
		return userIdentityBO.getClientVersion(version);
	}
	/**
	 * 切换年度
	 */
	public void changeYear(String year){
		userIdentityBO.changeYear(year);
	}

	@Override
	public UserDTO login2(String usercode, String password, int year, int govid)
			throws AppException {
		// No authserverid and no extra infos; the integer year and govid go straight through.
		return userIdentityBO.extLogin(usercode, password, null,year,govid,null);
	}

	@Override
	public List requestLogin(List infos) throws AppException {
		return userIdentityBO.requestLogin(infos);
	}

	@Override
	public UserDTO extLogin(String account, String password,String authserverid,List infos) throws AppException {
		// Year and govid passed as 0 when only an authserverid and infos are supplied.
		return userIdentityBO.extLogin(account, password, authserverid,0,0,infos);
	}

	@Override
	public UserDTO extLogin2(String account, String password, int govyear,
			int govid,List infos) throws AppException {
		return userIdentityBO.extLogin(account, password, null, govyear, govid, infos);
	}
}
