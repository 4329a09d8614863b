/*
 * Logs in once as admin over HTTP and installs a CookieManager as the JVM default cookie handler,
 * so that HTTP connections keep the session cookie. The tests then call v1 Struts actions and
 * match the text that client/view.jsp prints. They cover the payee list and delete, the chunked
 * data-table cache tied to the session id, the import format form and save, UTF-8 Ajax posts, UI
 * settings, the tree menu, and password change with logout. The logout test logs in again at its
 * end; after the class, the default cookie handler is cleared.
 */
package gov.calridor.fasp.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gov.calridor.fasp.client.system.ui.taglib.DataTableBuffer;
import gov.calridor.fasp.client.system.ui.taglib.DataTableBufferManager;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

import com.zenmelin.framework.server.WebAppServer;

/** v1 client Struts actions, logged in as admin; client/view.jsp shows what each action set. */
public class ClientActionsJobTest {
	/**
	 * Holds the session cookie from the login; the data-table cache test reads JSESSIONID from it.
	 */
	private static CookieManager cookies = new CookieManager();

	@BeforeClass
	public static void login() throws Exception {
		WebAppServer.start();
		// Installed before the login post, so the cookie in its response is stored.
		CookieHandler.setDefault(cookies);
		assertTrue(post("/client/default.action", "username=admin&password=1&year=2024").contains("logged in: administrator"));
	}

	@AfterClass
	public static void out() {
		CookieHandler.setDefault(null);
	}

	/**
	 * Fails with the body as the message on any status other than 200, so a test only ever sees
	 * the body of a successful page.
	 */
	private static String get(String path) throws Exception {
		WebAppServer.Response r = WebAppServer.get(path);
		assertEquals(r.body, 200, r.status);
		return r.body;
	}

	private static String post(String path, String body) throws Exception {
		WebAppServer.Response r = WebAppServer.post(path, body);
		assertEquals(r.body, 200, r.status);
		return r.body;
	}

	@Test
	public void commonActionListsAndDeletesPayees() throws Exception {
		assertTrue(get("/client/common_showPayeesAction.action?agency=1").contains("GATHERINGBANKACCTNAME=water works"));
		String left = post("/client/common_deletePayeesAction.action", "agency=1&gatheringbankname=city bank&gatheringbankacctname=water works&gatheringbankacctcode=6201");
		// The delete answers with the remaining payees: power company is still listed and water
		// works is gone.
		assertTrue(left, left.contains("power company") && !left.contains("water works"));
	}

	@Test
	public void dataTableCacheSendsChunksThenForgetsTheBuffer() throws Exception {
		String sessionid = null;
		for (HttpCookie c : cookies.getCookieStore().getCookies())
			if ("JSESSIONID".equals(c.getName()))
				sessionid = c.getValue().replaceAll("\\..*", ""); // cookie value = id + ".node0"
		// The mock request takes the live session id, so the buffer belongs to the session the
		// cookie names and the action can find it.
		MockHttpServletRequest req = new MockHttpServletRequest();
		req.setSession(new MockHttpSession(null, sessionid));
		List rows = new ArrayList();
		rows.add(Collections.singletonMap("CODE", "ROW_1"));
		rows.add(Collections.singletonMap("CODE", "ROW_2"));
		DataTableBuffer buffer = new DataTableBuffer(req, rows);
		// A read limit of 1 makes each call send one row, so two rows take two calls, and a third
		// call finds nothing.
		DataTableBufferManager.setBufferReadLimit(1);
		try {
			DataTableBufferManager.addBuffer(buffer);
			String path = "/client/dataTableCache_getDataFromCache.action?dataid=" + buffer.getDataId();
			String first = get(path);
			assertTrue(first, first.contains("ROW_1") && !first.contains("ROW_2"));
			String last = get(path);
			assertTrue(last, last.contains("ROW_2") && !last.contains("ROW_1"));
			assertTrue(get(path).contains("json = {}")); // the last chunk released the buffer: no more rows
		} finally {
			// Restored to 150 even on failure, so later code does not run with the limit left at
			// one.
			DataTableBufferManager.setBufferReadLimit(150);
		}
	}

	@Test
	public void importConfigFormOffersVoucherTypesAndTables() throws Exception {
		String form = get("/client/importConfig_turnToSave.action?submenu=5");
		assertTrue(form, form.contains("typeMap = {XLS=XLS}") && form.contains("submenu = 5"));
		// The regexes check that each map opens with a numbered voucher type and a T_ table,
		// whatever the seeded names are.
		assertTrue(form, form.matches("(?s).*\nvchtypeMap = \\{\\d+=\\w+-.*") && form.matches("(?s).*\ntableMap = \\{T_\\w+=T_.*"));
	}

	@Test
	public void ajaxPostIsReadAsUtf8() throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(WebAppServer.start() + "/client/importConfig_turnToSave.action?submenu=5").openConnection();
		con.setDoOutput(true);
		// The header marks the post as Ajax; the form must echo the Chinese name decoded from
		// UTF-8, not from another charset.
		con.setRequestProperty("X-Requested-With", "XMLHttpRequest");
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		con.getOutputStream().write(("name=" + URLEncoder.encode("账套", "UTF-8")).getBytes("UTF-8"));
		// The \A delimiter makes Scanner read the whole response as a single token.
		String form = new Scanner(con.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		assertTrue(form, form.contains("name=账套"));
	}

	@Test
	public void importFormatSavedThenListed() throws Exception {
		post("/client/importConfig_save.action", "name=ledger xls&tovchtypeid=99&type=XLS&totablecode=T_GLRECORD&fromtablecode=T_GLRECORD&state=1&submenu=5");
		String list = get("/client/importConfig_query.action?submenu=5");
		// The save's reply is not checked; the query afterwards must list the new format in its
		// JSON, with the voucher type name for id 99.
		assertTrue(list, list.matches("(?s).*json = \\[\\{.*\"name\":\"ledger xls\".*") && list.contains("\"vchtypename\":\"ledger records\""));
	}

	@Test
	public void uiSettingsShowTheLinksPageStateAndConditions() throws Exception {
		String page = get("/client/uiSetting_showPageMessageAction.action?linkname=/client/list.action");
		assertTrue(page, page.contains("uiConfigDTO = gov.calridor.fasp.client.system.ui.dto.UIConfigDTO@"));
		assertTrue(get("/client/uiSetting_findConditonListSetAction.action?linkname=/client/list.action").contains("conditionList = []"));
	}

	@Test
	public void treeMenuKeepsOnlyDeployedMenus() throws Exception {
		String tree = get("/client/template_getTreeMenuAction.action?mainmenu=9101");
		assertTrue(tree, tree.contains("mainmenu = gov.calridor.fasp.ca.menu.MenuDTO@"));
		// Exactly one MenuDTO is kept in treemenus for main menu 9101.
		assertTrue(tree, tree.matches("(?s).*treemenus = \\[gov.calridor.fasp.ca.menu.MenuDTO@\\w+\\]\n.*"));
	}

	@Test
	public void passwordChangeChecksThenLogoutEndsTheSession() throws Exception {
		// Mismatched new passwords are refused first, then a wrong old password; neither changes
		// the password, so the login with 1 still works later.
		assertTrue(post("/client/user_execute.action", "oldpass=1&newpass=2&newpass1=3").contains("errmsg = 两次输入的新密码不一致"));
		assertTrue(post("/client/user_execute.action", "oldpass=9&newpass=2&newpass1=2").contains("errmsg = 旧密码不正确"));
		get("/client/user_logout.action");
		WebAppServer.Response r = WebAppServer.get("/client/user_execute.action");
		// After logout the action page no longer shows realpath, which shows the session has
		// ended; the login that follows restores a session for the tests that run after this one.
		assertTrue(r.body, !r.body.contains("realpath"));
		login();
	}
}
