package com.zenmelin.framework.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenmelin.framework.cache.service.ICacheManager;
import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.sec.LoginFilterTest;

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
		for (Object o : cm.getCacheinfo()) {
			if ("cache.common.console".equals(((Map) o).get("name")))
				console = (Map) o;
		}
		assertEquals("全局", console.get("globle"));
		assertTrue(cm.getCacheContent("cache.common.globalconfig").toString().contains("SYSTEM_STYLE"));
		List refreshed = cm.refreshCaches();
		assertEquals(cm.getCacheinfo().size(), refreshed.size());
	}

	@Test
	public void adminScreensOpenAfterLogin() throws Exception {
		String token = LoginFilterTest.login("87_sys_admin", "1");
		for (String page : new String[] { "index", "showcachelog", "showcontent", "shownodes" }) {
			WebAppServer.Response r = WebAppServer.get("/fasp/admin/cache/" + page
					+ ".page?cachename=cache.common.globalconfig&tokenid=" + token);
			assertEquals(page, 200, r.status);
			// the list's columns come from its settings (db/v2core_fwadmin.sql)
			assertTrue(page, r.body.contains("\"guid\":\"C-fasp-admin-cache-" + page + "-"));
		}
	}
}
