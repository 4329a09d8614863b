/*
 * Sending-side step that runs in the reverse order of the receiver: it first syncs the current
 * user through syncUser, then takes the token from SecureUtil through getGuidBySecureUtile and
 * binds the user for it.
 */
package gov.calridor.fasp2.sec.syncuserinfo.dobboproxy;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.sec.syncuserinfo.AbstractUserSyncProxy;

/**
 * 将用户数据在访问代理业务系统的时候,将用户数据同步到登录中心<br>
 * 1.1.登录中心将用户信息缓存到了guid中<br>
 * 1.2.当业务系统第一次访问登录中心,获得用户guid<br>
 * 1.3.直接通过guid访问代理是业务系统,<br>
 * 2.1.如果应用是中心模式,则用户信息就存储在中央数据库<br>
 * 2.2.如果用户是主-补模式,则需要进行用户同步<br>
 * 2.3.用户信息从中心数据库读取并缓存的新guid中,返回登陆中心<br>
 * 3.登陆中心将缓存的用户信息,和新的guid对,返回设置<br>
 */
public class UserSyncSenderProxy extends AbstractUserSyncProxy{
	public void doFilter() throws AppException  {
		syncUser();
		String guid=getGuidBySecureUtile();
		setUser(guid);
	}
	
}
