/*
 * Boots the embedded web server once for the class and checks what the start leaves behind: the
 * application identity from LoadAppidFactory, a database id and the SYSTEM_STYLE global config
 * value. The reload test then rebuilds the Spring context through SpringReload, using a mock
 * request on the running context's servlet context. It checks that the global-config cache bean is
 * replaced while a config value written before the reload, the database id, a demo bean and a demo
 * page all survive. Config keys are also checked to read back whichever case they were written in.
 */
package com.zenmelin.framework.springexp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.ServiceFactory;

/** The start (app identity, start checks, global config) and the context reload. */
public class StartTest {

	@BeforeClass
	public static void start() throws Exception {
		// Runs before any test, since every test reads beans, config or pages that the running
		// server provides.
		WebAppServer.start();
	}

	@Test
	public void bootUp() throws Exception {
		ILoadAppid app = LoadAppidFactory.newInstance();
		assertTrue(app.isCommon());
		assertTrue(app.getAppid().contains("common") && app.getAppid().contains("fasp"));
		// CheckStartService made the database's id view at the first refresh
		assertNotNull(app.getDbGuid());
		assertEquals("default", GlobalConfig.getConfigData("SYSTEM_STYLE"));
	}

	@Test
	public void reloadKeepsWhatTheDatabaseHolds() throws Exception {
		assertTrue(GlobalConfig.updateConfigData("TEST_PARAM", "1"));
		Object cache = ServiceFactory.getBean("cache.common.globalconfig");
		String dbguid = LoadAppidFactory.newInstance().getDbGuid();

		IfmisInitClasspathXmlApplicationContext ctx = IfmisInitClasspathXmlApplicationContext.getThis();
		// The mock request carries the live servlet context, so the reload acts on the running
		// application.
		new SpringReload().reload(new MockHttpServletRequest(ctx.getServletContext()));

		// A different cache instance means the TEST_PARAM read next cannot come from the old cache
		// object.
		assertNotSame(cache, ServiceFactory.getBean("cache.common.globalconfig"));
		assertEquals("1", GlobalConfig.getConfigData("TEST_PARAM"));
		// the start checks ran once: the database keeps its id
		assertEquals(dbguid, CommonJdbcDaoSupport.instanceDao().getJdbcTemplate().queryForObject("select guid from tmp_v_dbguid", String.class));
		assertNotNull(ServiceFactory.getBean("demo.readme"));
		assertEquals(200, WebAppServer.get("/template/demo/default.page").status);
	}

	@Test
	public void updateByLowerCaseKeyIsRead() throws Exception {
		// Written with a lower-case key and read with upper case, then updated and read in lower
		// case, so both spellings reach the same entry.
		assertTrue(GlobalConfig.updateConfigData("test_lower", "1"));
		assertEquals("1", GlobalConfig.getConfigData("TEST_LOWER"));
		assertTrue(GlobalConfig.updateConfigData("test_lower", "2"));
		assertEquals("2", GlobalConfig.getConfigData("test_lower"));
	}
}
