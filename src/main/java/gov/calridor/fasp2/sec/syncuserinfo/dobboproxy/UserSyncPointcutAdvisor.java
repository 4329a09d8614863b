/*
 * Keeps a user's login token and user info in step across Dubbo calls through four hooks that run
 * around each remote call on the consumer and provider sides. Before a consumer call, the token
 * from SecureUtil.getKey40() is put in the RPC attachment "tokenid" and the user is reloaded from
 * the sync manager. The provider reads that attachment, loads the user under the token and binds
 * it. After the provider returns, its bound user is pushed back to the sync manager, and after the
 * consumer returns the user is reloaded, so changes made downstream reach the caller.
 */
package gov.calridor.fasp2.sec.syncuserinfo.dobboproxy;

import com.alibaba.dubbo.rpc.RpcContext;
import com.zenmelin.framework.cache.exceptions.NoPrivilegeException;
import com.zenmelin.framework.distributed.filter.AbstractRegexpMethodPointcutAdvisor;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;
import gov.calridor.fasp2.sec.syncuserinfo.UserInfo;
import gov.calridor.fasp2.sec.syncuserinfo.manager.IUserSyncManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 对登录用户信息在dubbo调用链上进行同步,防止用户信息丢失<br>
 * 1.上游系统登录后会将用户信息缓存,本次调用下游系统都可以获得用户信息<br>
 * 2.上游系统处理完请求后,将用户信息同步到登录中心,这样下次上游系统请求前,可以先从登录系统获得用户信息<br>
 * 机制:利用dubbo的rpc参数传递,将用户的guid从上游系统传递到下游系统,目的是操作步骤1
 * 利用登录系统将用户信息缓存的机制,在调用登录系统的接口,将用户信息从登录系统获得 <br>
 * 将上面的消费端和生产端的机制都抽象为before,after
 */
public class UserSyncPointcutAdvisor extends
		AbstractRegexpMethodPointcutAdvisor {
	
	private static final Log logger = LogFactory.getLog(AbstractRegexpMethodPointcutAdvisor.class);

	@Override
	public void consumerAfterReturning(Class<?> clazz, String method,
			Class<?>[] parameterTypes, Object[] argValues, Object result) {
		try {
			if(SecureUtil.getKey40()==null){
				return;
			}
			// Reloads the user after the call, because the provider side may have synced changes
			// under this same token; a null result leaves the current binding as it is.
			UserInfo userInfo = getUserSyncManager().getUser(SecureUtil.getKey40());
			if (userInfo != null) {
				SecureUtil.setUserInfo(userInfo,SecureUtil.getKey40());
			}
		} catch (NoPrivilegeException e) {
			e.printStackTrace();
		} catch (AppException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void consumerBefore(Class<?> clazz, String method,Class<?>[] parameterTypes, Object[] argValues) {
		String tokenId=SecureUtil.getKey40();
		if(tokenId==null){
			return;
		}
		// The key "tokenid" must match the key that providerBefore reads from the attachment on
		// the other side.
		RpcContext.getContext().setAttachment("tokenid",tokenId);
		logger.debug("consumerBefore:"+RpcContext.getContext().getUrl().toFullString());
		try {
			UserInfo userInfo = getUserSyncManager().getUser(SecureUtil.getKey40());
			SecureUtil.setUserInfo(userInfo,SecureUtil.getKey40());
		} catch (NoPrivilegeException e) {
			e.printStackTrace();
		} catch (AppException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void providerAfterReturning(Class<?> clazz, String method,
			Class<?>[] parameterTypes, Object[] argValues, Object result) {
		UserInfo userInfo = SecureUtil.getAuthUser();
		if(userInfo==null||SecureUtil.getKey40()==null){
			return;
		}
		// Stores the provider's copy of the user under the caller's token, which is what
		// consumerAfterReturning reads back once the call returns.
		getUserSyncManager().syncUser(SecureUtil.getKey40(),userInfo);
	}

	public IUserSyncManager getUserSyncManager() {
		// The bean is looked up by id on every call rather than held in a field.
		return (IUserSyncManager) ServiceFactory.getBean("fasp.ca.UserSyncManager");
	}

	@Override
	public void providerBefore(Class<?> clazz, String method,Class<?>[] parameterTypes, Object[] argValues) {

		// This is the token that consumerBefore attached on the calling side; a call from a
		// consumer without a token arrives with none and is left untouched.
		String tokenId=    RpcContext.getContext().getAttachment("tokenid");
		logger.debug("providerBefore:"+RpcContext.getContext().getUrl().toFullString());
		if(tokenId==null){
			return;
		}
		// When no user is bound yet, the token is first set with a null user; the lookup below
		// replaces it, and if that lookup throws, this null binding remains.
		if(SecureUtil.getAuthUser()==null){
			SecureUtil.setUserInfo(null,tokenId);
		}

		try {
			UserInfo userInfo = getUserSyncManager().getUser(tokenId);
			SecureUtil.setUserInfo(userInfo,tokenId);
		} catch (NoPrivilegeException e) {
			e.printStackTrace();
		} catch (AppException e) {
			e.printStackTrace();
		}
		return;
	
	}

}
