/*
 * Base for proxies that bind a user to the current thread. setUser loads the UserInfo for a token
 * from the sync manager into SecureUtil, syncUser pushes the thread's UserInfo back under the same
 * token, and isProcessStaticByUrl matches a URL against fragments held in a cache service.
 */
package gov.calridor.fasp2.sec.syncuserinfo;

import com.zenmelin.framework.cache.exceptions.NoPrivilegeException;
import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.table.service.ISetPackagesService;
import gov.calridor.fasp2.sec.syncuserinfo.manager.IUserSyncManager;

import java.util.Iterator;
import java.util.Set;

public abstract class AbstractUserSyncProxy {
	
	protected ISetPackagesService sps=(ISetPackagesService) ServiceFactory.getBean("fasp2.dictable.setpackagesservice");
	
	/**
	 *  在本地SecureUtil的ThreadLocal中设置用户信息
	 * @param guid40
	 */
	public void setUser(String guid40) throws AppException {
                // The old binding is cleared first, so if getUser throws, the thread is left with
                // no user rather than a stale one.
                SecureUtil.removeLocal();
		UserInfo userInfo = getUserSyncManager().getUser(guid40);
		// If the manager returns null, SecureUtil leaves the thread unbound.
		SecureUtil.setUserInfo(userInfo, guid40);
	}
	
	/**
	 * 同步userInfo到中心服务器
	 */
	public void syncUser() throws NoPrivilegeException {
		UserInfo uinfo = SecureUtil.getAuthUser();
		String guid=SecureUtil.getKey40();
                // With no token bound there is nothing to sync, and the call does nothing.
                if(guid!=null){
                    this.getUserSyncManager().syncUser(guid, uinfo);
                }
	}
	
	/**
	 * 获取用户guid，要求线程共享变量中存在userinfo信息
	 * @return
	 */
	public String getGuidBySecureUtile() {
		// Requires a bound user: with no user bound, uinfo is null and the next line throws
		// NullPointerException.
		UserInfo uinfo = SecureUtil.getAuthUser();
		return uinfo.getUser().getGuid();
	}
	
	public IUserSyncManager getUserSyncManager() {
		return (IUserSyncManager) ServiceFactory.getBean("fasp.ca.UserSyncManager");
	}
	
	/**
	 * 判断url路径前是否要被过滤
	 * @param url
	 * @return
	 */
	protected boolean isProcessStaticByUrl(String url) {
		Set<String> values = this.getURLPocessCache().getValues();
		for (Iterator iterator = values.iterator(); iterator.hasNext();) {
			String key = (String) iterator.next();
			// This is a substring match, and the first hit wins: a url "/x/a.js" matches a cached
			// value ".js".
			if (url.indexOf(key) != -1) {
				return true;
			}
		}
		return false;
	}
	
	ICacheService getURLPocessCache() {
		return (ICacheService) ServiceFactory.getBean("fasp2.sec.urlPocessCache");
	}
}
