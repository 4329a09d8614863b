/*
 * Tests ConsoleManager's page storage against the running webapp. A page with one component config
 * is saved, then updated, then deleted. After each step the table counts and the rendered .page
 * answer are checked. page(config) builds a Page at a fixed url under /template/default for appid
 * common, and rows counts that url's rows in a given table. Further tests check the config listing
 * along the supconsole chain and the error codes for refused saves and updates.
 */
package com.zenmelin.framework.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.ComConsoleConfig;
import com.zenmelin.framework.server.Page;
import com.zenmelin.framework.server.WebAppServer;

/** Pages and their component configs saved, updated and deleted in FW_T_PAGECONSOLE*, seen by the next request. */
public class ConsoleManagerTest {
	/**
	 * Shared by page() and rows(); rows counts only this url, so the /test/child rows of the
	 * second test are not counted.
	 */
	private static final String URL = "/test/saved";

	@BeforeClass
	public static void start() throws Exception {
		WebAppServer.start();
	}

	private static Page page(String config) {
		Page p = new Page();
		p.setUrl(URL);
		p.setAppid("common");
		p.setSupConsole("/template/default");
		p.setConfig(config);
		return p;
	}

	private static int rows(String table) {
		// The table name is concatenated into the SQL and the url is bound as the single
		// parameter.
		return CommonJdbcDaoSupport.instanceDao().queryForInt("select count(*) from " + table + " where url = ?", URL);
	}

	@Test
	public void saveUpdateDelete() throws Exception {
		ConsoleManager cm = ConsoleManager.getManeger();
		ComConsoleConfig readme = new ComConsoleConfig();
		readme.setUrl(URL);
		readme.setComponentid("demo.readme");
		readme.setId("readme");
		cm.savePage(page("{main:'readme'}"), Arrays.asList(readme));
		assertEquals(1, rows("fw_t_pageconsole"));
		assertEquals(1, rows("fw_t_pageconsolecomconfig"));
		// The saved config reaches the very next request: the page script constructs the readme
		// component.
		String body = WebAppServer.get(URL + ".page").body;
		assertTrue(body.contains("readme= new fasp.component.demo.readme("));

		cm.updatePage(page("{main:'readme',note:'changed'}"));
		// The updated config shows up as JSON in the page.
		assertTrue(WebAppServer.get(URL + ".page").body.contains("\"note\":\"changed\""));

		cm.delPage(URL);
		// Both tables must be empty for the url, so delPage removes the page and its component
		// configs.
		assertEquals(0, rows("fw_t_pageconsole") + rows("fw_t_pageconsolecomconfig"));
		// After deletion the url answers 500.
		assertEquals(500, WebAppServer.get(URL + ".page").status);
	}

	@Test
	public void listingConfigsWithTheAncestorsLeavesThePagesOwnCached() throws Exception {
		ConsoleManager cm = ConsoleManager.getManeger();
		Page p = page("{main:'readme'}");
		p.setUrl("/test/child");
		p.setSupConsole("/h1");
		ComConsoleConfig readme = new ComConsoleConfig();
		readme.setUrl("/test/child");
		readme.setComponentid("demo.readme");
		readme.setId("readme");
		cm.savePage(p, Arrays.asList(readme));
		try {
			int n = cm.findConfigByExtends("/test/child").size();
			// More than one config is expected, because /h1, the supconsole, contributes configs
			// beside the page's single readme.
			assertTrue(n > 1);
			cm.findComConsoleConfigByPage("/test/child");
			assertEquals(n, cm.findConfigByExtends("/test/child").size());
		} finally {
			// The page is deleted in finally so a failed assertion does not leave /test/child
			// stored.
			cm.delPage("/test/child");
		}
	}

	@Test
	public void refusals() throws Exception {
		Page p = page(null);
		p.setUrl("/h1");
		// /h1 already exists, so saving it again is refused with this code.
		assertEquals("10001009", code(p, false)); // the url is taken
		p.setUrl("/template/default");
		// /template/default is a page defined by annotation, so updating it is refused.
		assertEquals("10001005", code(p, true)); // a page made by annotation is not changed
	}

	/**
	 * Returns the AppException code, or null when the call succeeded; a null then fails the code
	 * comparison.
	 */
	private static String code(Page p, boolean update) {
		try {
			if (update)
				ConsoleManager.getManeger().updatePage(p);
			else
				ConsoleManager.getManeger().savePage(p);
			return null;
		} catch (AppException e) {
			return e.getCode();
		}
	}
}
