/*
 * Logs in as an admin, opens the client upgrade page with the token, and calls getVersion on that
 * page's component, expecting the same quoted version the app component gives.
 */
package com.zenmelin.businessframework.appupgrade.page;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;

import gov.calridor.fasp2.sec.LoginFilterTest;

/** The client upgrade page and a call of its upgrade component (sysClientUpcomponent). */
public class ClientUpgradePageTest {

	@Test
	public void clientUpgradePageAnswers() throws Exception {
		String token = LoginFilterTest.login("87_sys_admin", "1");
		assertEquals(200, WebAppServer.get("/fasp/common/appupgrade/clientupgrade.page?tokenid=" + token).status);
		WebAppServer.Response r = WebAppServer.post("/x.rcp?serverid=/fasp/common/appupgrade/clientupgrade/sysUpcomponent"
				+ "&method=getVersion&tokenid=" + token, "[]", "text/plain");
		// The body is the failure message, so a non-200 answer shows its text.
		assertEquals(r.body, 200, r.status);
		assertEquals("\"V2.3.2.1\"", r.body);
	}
}
