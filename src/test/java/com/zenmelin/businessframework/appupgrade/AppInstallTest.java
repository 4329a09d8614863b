package com.zenmelin.businessframework.appupgrade;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;

/** Job 15: the upgrade wizard's component reads the installed version and the upgrade lock of an app. */
public class AppInstallTest {

	private static String rcp(String method) throws Exception {
		return WebAppServer.post("/x.rcp?serverid=sysUpcomponent&method=" + method + "&appid=fasp", "[]",
				"text/plain; charset=UTF-8").body;
	}

	@Test
	public void versionAndLock() throws Exception {
		WebAppServer.start();
		assertEquals("\"V2.3.2.1\"", rcp("getVersion"));
		assertEquals("false", rcp("isLock"));
	}
}
