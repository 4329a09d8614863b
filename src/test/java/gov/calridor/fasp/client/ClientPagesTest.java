/*
 * Tests v1 client pages after a v2 token login, and the program info action after a v1 cookie
 * login. Each page is requested with the token as a query parameter and must contain a piece of
 * text from its tree data. A CookieManager is installed only around the cookie-based test and then
 * removed.
 */
package gov.calridor.fasp.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gov.calridor.fasp2.sec.LoginFilterTest;

import java.net.CookieHandler;
import java.net.CookieManager;

import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;

/** v1 client pages after the v2 login; the program info action after the v1 login. */
public class ClientPagesTest {

	@Test
	public void pagesShowTheirTreesAfterLogin() throws Exception {
		// The token from LoginFilterTest.login is passed as the tokenid query parameter; no
		// cookies are involved.
		String token = LoginFilterTest.login("87_sys_admin", "1");
		// Each pair holds a page path without its ".page" suffix and a piece of text its body must
		// contain.
		String[][] pages = { { "/client/ca/assignDataRight", "budget data rights" }, { "/client/wf/wfDescLeft", "workflow test bills" },
				{ "/client/gl/controlAccountIndex", "1021-payment in transit" }, { "/client/gl/porpertyIndex", "budget books" },
				{ "/client/pa/serialRuleIndex", "\"guid\":\"131\"" }, { "/client/pa/acctRuleTypeIndex", "payment accounts" },
				{ "/client/pa/vchTypeListIndex", "交易凭证类型定义" }, { "/client/pa/bankAcctRuTypeLeft", "\"superguid\":\"1*\"" },
				{ "/client/pa/comRuleTypeIndex", "payment merge" }, { "/client/ru/ruElementdefineIndex", "basic elements" },
				{ "/client/ru/ruledefineLeft", "budget scope rules" }, { "/client/ru/RuComponentData", "RuElementDefinePage" },
				{ "/client/ca/getRoleGroupTree", "budget office roles" }, { "/client/ca/getRuCmp", "AssignDataRightPage" },
				{ "/client/gl/getAcctsystypeTree", "budget ledger" }, { "/client/pa/setRuleIndex", "\"code\":\"8003\"" } };
		for (String[] p : pages) {
			WebAppServer.Response r = WebAppServer.get(p[0] + ".page?tokenid=" + token);
			// The page path is the failure message, so a broken page is named directly.
			assertEquals(p[0], 200, r.status);
			assertTrue(p[0], r.body.contains(p[1]));
		}
		// Without a tokenid, the same page answers 500 rather than redirecting.
		assertEquals(500, WebAppServer.get("/client/ca/assignDataRight.page").status);
	}

	@Test
	public void aRuleTypeClassHangsUnderItsParentClass() throws Exception { // seeded class 3 under class 2
		// The bank account rule type tree must show a node whose parent is "2*", the seeded class
		// 3 placed under class 2.
		String body = WebAppServer.get("/client/pa/bankAcctRuTypeLeft.page?tokenid=" + LoginFilterTest.login("87_sys_admin", "1")).body;
		assertTrue(body, body.contains("\"superguid\":\"2*\""));
	}

	@Test
	public void programInfoOfAProgram() throws Exception {
		CookieHandler.setDefault(new CookieManager());
		try {
			// The v1 login is a form POST; its session cookie lives in the CookieManager installed
			// just above.
			assertTrue(WebAppServer.post("/client/default.action", "username=admin&password=1&year=2024").body.contains("logged in: administrator"));
			String info = WebAppServer.get("/client/common_getProgramInfo.action?itemid=1").body;
			// Item 1 yields code 001 with code format 3-3, along with a bill row whose billid is
			// "1".
			assertTrue(info, info.contains("code = 001\n") && info.contains("codeformat = 3-3") && info.contains("\"billid\":\"1\"") && info.contains("\"name\":\"school meals\""));
			// Without an itemid, the action renders an empty programInfo list instead of failing.
			assertTrue(WebAppServer.get("/client/common_getProgramInfo.action").body.contains("programInfo = []"));
		} finally {
			CookieHandler.setDefault(null);
		}
	}
}
