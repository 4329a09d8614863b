/*
 * Once a minute, removes logins idle longer than the SESSION_OUT setting, then drops cached user
 * records that no longer have any live login. The alive cache maps each login key to its last
 * activity time in milliseconds. The first 32 characters of a key are the user guid that keys the
 * user-info cache.
 */
package gov.calridor.fasp2.sec.syncuserinfo.manager;

import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.ServiceFactory;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * 空闲用户信息清理
 */
public class UserAliveThread extends Thread {

	private static final Logger logger = Logger
			.getLogger(UserAliveThread.class);

	public static ICacheService getUserInfoCache() {
		return ((ICacheService) ServiceFactory.getBean("ca.userInfoCache"));
	}

	public static ICacheService getUserAliveCache() {
		return ((ICacheService) ServiceFactory.getBean("ca.userAliveCache"));
	}

	public static ICacheService getUserSessionCache() {
		return ((ICacheService) ServiceFactory.getBean("ca.cacheServier"));
	}

	public void run() {
		while (true) {
			try {
				
				this.sleep(60 * 1000);
				
				// SESSION_OUT is in minutes and is read on every pass; the default 30 gives a
				// limit of 30 × 60 × 1000 = 1,800,000 ms.
				long sessionlength = Long.parseLong(GlobalConfig.getConfigData(
						"SESSION_OUT", "30"));
				
				long l = System.currentTimeMillis();
				
				Set<String> user = getUserInfoCache().getKeys();
				Set<String> alive = getUserAliveCache().getKeys();
				Set<String> aliveUser = new HashSet<String>();
				
				for (String key : alive) {
					long userAlive = ((Long)getUserAliveCache().get(key)).longValue();
					if (l - userAlive > 1000 * 60 * sessionlength){//若超过session时间则删除
						getUserAliveCache().remove(key);
						getUserSessionCache().remove(key);
						logger.debug("清理用户session" + key);
					} else {
						// A user with several logins keeps their user-info entry as long as any
						// one of those logins is live.
						aliveUser.add(key.substring(0,32));//否则，记录有效用户
						logger.debug("活动用户session" + key);
					}
				}

				// 清理当前无效的用户信息
				for (String key : user) {
					if (!aliveUser.contains(key)) {
						getUserInfoCache().remove(key);
						logger.debug("清理用户" + key);
					}
				}
				
				user = null;
				alive = null;
				aliveUser = null;

			} catch (Throwable e) {
				// Catching Throwable keeps the loop alive after any failure; the next pass runs a
				// minute later.
				logger.error(e);
			}
		}
	}
}
