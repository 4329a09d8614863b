/*
 * Receiving-side filter step: binds the user for the token from getGuid, sets the dictionary
 * partition conditions for now through the set-packages service bean, then pushes the user back
 * through the inherited syncUser.
 */
package gov.calridor.fasp2.sec.syncuserinfo.dobboproxy;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.table.service.ISetPackagesService;
import gov.calridor.fasp2.sec.syncuserinfo.AbstractUserSyncProxy;

/**
 * 客户端通过框架自身已经获得用户信息,<br>
 * 客户端在http层将用户信息跟着请求传输到后台,<br>
 * 后台从请求当中将用户信息取出,并缓存,防止用户信息的丢失<br>
 */
public class UserSyncReceiverProxy extends  AbstractUserSyncProxy {
	
	public void doFilter() throws AppException {
		String guid=getGuid();
	    setUser(guid);
	    ISetPackagesService sps = (ISetPackagesService) ServiceFactory.getBean("fasp2.dictable.setpackagesservice");
	    sps.setPartitionConditionsByNow();
		syncUser();
	}
	private String getGuid() {
		return null;
	}
}
