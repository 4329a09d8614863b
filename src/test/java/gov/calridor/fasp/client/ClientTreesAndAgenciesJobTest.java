/*
 * Tests element trees, user agencies, the rule client, function buttons, agency creation and menu
 * bundles, all through one admin session. The class logs in once and installs the admin's
 * CookieManager as the JVM default, so every get and RPC call in the class carries that session.
 * The menu test switches to a fresh cookie jar for the clerk, then restores the admin's jar in
 * finally. The jar is removed after the last test.
 */
package gov.calridor.fasp.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URLEncoder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;

/** Element trees, user agencies, the rule client, function buttons, agencies and menu bundles, logged in as admin. */
public class ClientTreesAndAgenciesJobTest {
	/**
	 * The admin's cookie jar holds the session from the class login; the menu test puts it back
	 * after its clerk login.
	 */
	private static CookieManager admin = new CookieManager();

	@BeforeClass
	public static void login() throws Exception {
		WebAppServer.start();
		CookieHandler.setDefault(admin);
		// The login goes through GET query parameters; the session cookie it sets is kept by the
		// jar installed just above.
		assertTrue(get("/client/default.action?username=admin&password=1&year=2024").contains("logged in: administrator"));
	}

	@AfterClass
	public static void out() {
		CookieHandler.setDefault(null);
	}

	/**
	 * Returns the body of a GET sent with the current default cookie jar, failing with the body as
	 * message unless the status is 200.
	 */
	private static String get(String path) throws Exception {
		WebAppServer.Response r = WebAppServer.get(path);
		assertEquals(r.body, 200, r.status);
		return r.body;
	}

	/**
	 * Posts args as the raw body to /x.rcp and returns the answer unparsed, failing with the body
	 * as message unless the status is 200.
	 */
	private static String call(String serverid, String method, String args) throws Exception {
		WebAppServer.Response r = WebAppServer.post("/x.rcp?serverid=" + serverid + "&method=" + method, args, "text/plain; charset=UTF-8");
		assertEquals(r.body, 200, r.status);
		return r.body;
	}

	@Test
	public void elementTreesOfTwoFields() throws Exception { // fields that are no column of the voucher table name an element
		// EXPFUNC is not a column of voucher type 9999's table, so the field is resolved as an
		// element tree.
		String funcs = call("gov.calridor.fasp.client.pa.cmpservice.SetRuleCmpService", "getElementTree", "[{vchtypecode:'9999',vchfieldcode:'EXPFUNC',menucode:'1'}]");
		assertTrue(funcs, funcs.contains("\"code\":\"20101\",\"name\":\"legislature\""));
		// The same lookup through CommonCmpService, for agencies; agency 400001 sits under item 1.
		String agencies = call("gov.calridor.fasp.client.common.cmpservice.CommonCmpService", "getElementTree", "[{vchtypecode:'9999',vchfieldcode:'BDGAGENCY',menucode:'1'}]");
		assertTrue(agencies, agencies.contains("\"superitemid\":\"1\",\"itemid\":\"2\",\"code\":\"400001\""));
	}

	@Test
	public void codeOnlyTreeKeepsToTheLimitCode() throws Exception { // CommonAction.showElementTreeWithOnlyCode: limitcode 205 keeps 205 and 20501
		String tree = get("/client/common_showElementTreeWithOnlyCode.action?elementcode=EXPFUNC&limitcode=205");
		assertTrue(tree, tree.contains("20501") && !tree.contains("20101"));
	}

	@Test
	public void orElementFilterKeepsToTheLimits() throws Exception { // CommonAction: fund types 01 or 02, within limitcode 02, the ET2 code 02, the typed code 02
		// An OR filter admitting fund types 01 and 02; each request below narrows the result
		// further so that only 02 remains.
		String q = "vchtypecode=9999&vchfieldcode=FUNDTYPE&submenu=1&elementfilter=" + URLEncoder.encode("code='01' or code='02'", "UTF-8");
		// limitcode 02 drops 01 from the tree.
		String tree = get("/client/common_showElementTreeAction.action?isOnlyData=1&limitcode=02&" + q);
		assertTrue(tree, tree.contains("\"code\":\"02\"") && !tree.contains("\"code\":\"01\""));
		// Here the ET2 parse type with default value 02 and a voucher from control id 1 narrow the
		// tree to 02.
		String edit = get("/client/common_showElementTreeForEditAction.action?isOnlyData=1&parsetype=ET2&defaultvalue=02&voucher=" + URLEncoder.encode("{fromctrlid:'1'}", "UTF-8") + "&" + q);
		assertTrue(edit, edit.contains("\"code\":\"02\"") && !edit.contains("\"code\":\"01\""));
		// The fuzzy text lookup uses format code 02 and answers with upper-case CODE keys.
		String fuzzy = get("/client/common_getFuzzyTextElementAction.action?formatcode=02&" + q);
		assertTrue(fuzzy, fuzzy.contains("\"CODE\":\"02\"") && !fuzzy.contains("\"CODE\":\"01\""));
	}

	@Test
	public void userAgencyList() throws Exception { // the users of an organ type, by its data right
		// The first argument is the organ type, and the last argument, '1', is passed through
		// unchanged.
		String list = call("ca.cmpservice.UserAgencyCmpService", "findMainListSet", "['BDGAGENCY','','','1']");
		assertTrue(list, list.contains("\"code\":\"clerk30\"") && list.contains("\"organname\":\"400001-water authority\""));
		assertTrue(call("ca.cmpservice.UserAgencyCmpService", "findUserByOrg", "['0','BDGAGENCY',1]").contains("\"code\":\"clerk30\""));
	}

	@Test
	public void ruleClientElementCodeAndTree() throws Exception {
		String s = "gov.calridor.fasp.client.ru.cmpservice.RuleClientCmpService";
		// The element rows carry an itemid and a code.
		assertTrue(call(s, "getRuleElementCode", "['EXPFUNC']").contains("\"itemid\":\"2\",\"code\":\"20101\""));
		assertTrue(call(s, "getTableColumnSrcElementCode", "['T_GLRECORD']").contains("FUNDTYPE"));
		// An unknown element is reported in an errmsg field of a normal 200 answer, not as an HTTP
		// error.
		assertTrue(call(s, "getRuleElementCode", "['NOSUCH30']").contains("\"errmsg\":\"000000:找不到NOSUCH30的基础数据项配置\""));
	}

	@Test
	public void buttonAddedTwiceThenRefused() throws Exception { // "save and continue", then the same name again
		// The same request is sent twice: the first adds button b30 to buttons.list, and the
		// second repeats the name.
		String add = "/client/uiSetting_addFunctionButtonAction.action?method=saveAndGoOn&linkname=buttons.list&name=b30&orderNum=1&isVisible=1&scope=0";
		// "ErrorEessage" is spelled as the page renders it; on the first add it must be absent.
		assertTrue(!get(add).contains("ErrorEessage"));
		// The second add must be refused with the duplicate-name message.
		assertTrue(get(add).contains("ErrorEessage = 您添加的名称与其他功能按钮存在重名，请重新命名！"));
	}

	@Test
	public void nextAgencyCodeThenCreateTheAgency() throws Exception {
		// The next code has the form 400 followed by three digits, for example 400002.
		String next = get("/client/common_findAgencyByCodeName.action?methodname=getNextCode").trim();
		assertTrue(next, next.matches("400\\d\\d\\d"));
		// The bank account code is "3030" followed by the agency code, which the duplicate check
		// below reuses.
		String data = "[{\"code\":\"" + next + "\",\"name\":\"parks office\",\"bankaccountcode\":\"3030" + next + "\",\"bankaccountname\":\"parks\",\"type\":\"1\",\"agentbank\":\"city bank\",\"currency\":\"1\"}]";
		String made = get("/client/common_createAgencyAction.action?elementcode=bdgagency&isgather=1&savdata=" + URLEncoder.encode(data, "UTF-8"));
		// The creation answer must contain "json = <id>;<code>-parks office" on its own line.
		assertTrue(made, made.matches("(?s).*\njson = \\d+;" + next + "-parks office\n.*"));
		// After a creation, the next code moves up by one, for example from 400002 to 400003.
		assertEquals(String.valueOf(Integer.parseInt(next) + 1), get("/client/common_findAgencyByCodeName.action?methodname=getNextCode").trim());
		// the create screen's own check: the code is taken, so is the bank account
		assertTrue(get("/client/common_findAgencyByCodeName.action?elementcode=bdgagency&code=" + next + "&name=x").contains("json = 1"));
		// A free code paired with a bank account that is already taken must answer "json = 3",
		// while a taken code answers "json = 1".
		assertTrue(get("/client/common_findAgencyByCodeName.action?elementcode=bdgagency&code=409999&name=x&bankaccountcode=3030" + next).contains("json = 3"));
	}

	@Test
	public void menuBundledAwayFromTheClerksAgency() throws Exception { // VouDAO.findBundleMenuID
		String menu = "/client/template_getTreeMenuAction.action?mainmenu=9101";
		// The admin's tree menu holds exactly one MenuDTO, rendered through its default toString.
		assertTrue(get(menu).matches("(?s).*\ntreemenus = \\[gov.calridor.fasp.ca.menu.MenuDTO@\\w+\\]\n.*"));
		// A new, empty cookie jar starts a separate session, so the clerk's login does not reuse
		// the admin's.
		CookieHandler.setDefault(new CookieManager());
		try {
			assertTrue(get("/client/default.action?username=clerk30&password=1&year=2024").contains("logged in: water clerk"));
			// For the clerk, the menu is bundled away, so the tree menu list is empty.
			assertTrue(get(menu).contains("\ntreemenus = []\n"));
		} finally {
			// Puts the admin's jar back so any later test in this class still runs as admin.
			CookieHandler.setDefault(admin);
		}
	}
}
