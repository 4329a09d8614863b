/*
 * Starts the server and works the cache manager bean, the cache admin pages and a Redis cache. The
 * admin pages are fetched with a token from LoginFilterTest.login. The Redis test starts a local
 * redis-server, points the global config at it before building the cache, and stops the process in
 * finally.
 */
package com.zenmelin.framework.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenmelin.framework.cache.service.ICacheManager;
import com.zenmelin.framework.cache.service.impl.rediscache.RedisCacheService;
import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.sec.LoginFilterTest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The cache manager behind the cache admin screens lists the platform caches, their
 * contents, and refreshes them; the screens open after login with their list settings.
 */
public class CacheManagerTest {

	@Test
	public void listsShowsAndRefreshesCaches() throws Exception {
		WebAppServer.start();
		ICacheManager cm = (ICacheManager) ServiceFactory.getBean("fasp2.cache.cachemanager");
		Map console = null;
		// Picks the console cache's entry out of the info list by its name.
		for (Object o : cm.getCacheinfo()) {
			if ("cache.common.console".equals(((Map) o).get("name")))
				console = (Map) o;
		}
		assertEquals("全局", console.get("globle"));
		assertTrue(cm.getCacheContent("cache.common.globalconfig").toString().contains("SYSTEM_STYLE"));
		List refreshed = cm.refreshCaches();
		// Refreshing returns one entry per listed cache.
		assertEquals(cm.getCacheinfo().size(), refreshed.size());
	}

	@Test
	public void adminScreensOpenAfterLogin() throws Exception {
		String token = LoginFilterTest.login("87_sys_admin", "1");
		for (String page : new String[] { "index", "showcachelog", "showcontent", "shownodes" }) {
			// Each page is opened for the global config cache and passes the login token as
			// tokenid.
			WebAppServer.Response r = WebAppServer.get("/fasp/admin/cache/" + page
					+ ".page?cachename=cache.common.globalconfig&tokenid=" + token);
			assertEquals(page, 200, r.status);
			// the list's columns come from its settings (db/v2core_fwadmin.sql)
			assertTrue(page, r.body.contains("\"guid\":\"C-fasp-admin-cache-" + page + "-"));
		}
	}

	@Test
	public void redisCacheServesTwoThreadsAtOnce() throws Exception {
		WebAppServer.start();
		// Runs on port 6391 on loopback, with saving to disk switched off.
		Process redis = new ProcessBuilder("redis-server", "--port", "6391", "--bind", "127.0.0.1", "--save", "").start();
		try {
			// Gives the server a second to start listening before the first connection.
			Thread.sleep(1000);
			GlobalConfig.updateConfigData("REDIS_IP", "127.0.0.1");
			GlobalConfig.updateConfigData("REDIS_PORT", "6391");
			final RedisCacheService cache = new RedisCacheService("t");
			final List<String> wrong = Collections.synchronizedList(new ArrayList<String>());
			Thread[] threads = new Thread[2];
			for (int t = 0; t < threads.length; t++) {
				final String key = "k" + t;
				threads[t] = new Thread() {
					public void run() {
						// Each thread writes and reads back its own key 500 times; a read of
						// another value or any runtime error is recorded, so replies mixed up
						// between the threads show up.
						for (int i = 0; i < 500; i++) {
							try {
								cache.put(key, key + i);
								Object read = cache.get(key);
								if (!(key + i).equals(read))
									wrong.add(key + i + " read " + read);
							} catch (RuntimeException e) {
								wrong.add(key + i + " " + e);
							}
						}
					}
				};
				threads[t].start();
			}
			for (Thread t : threads)
				t.join();
			// The failure message gives the count of failures and the first one.
			assertTrue(wrong.size() + " wrong, e.g. " + (wrong.isEmpty() ? "" : wrong.get(0)), wrong.isEmpty());
		} finally {
			redis.destroy();
		}
	}
}
