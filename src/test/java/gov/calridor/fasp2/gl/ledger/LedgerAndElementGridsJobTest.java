/*
 * Drives the general-ledger services through RPC posts to the test web app. Each test saves setup
 * data with one service call, reads the generated guids back, then asserts on the raw JSON text of
 * a query. rcp signs in as 87_sys_admin on every call and posts the argument list, and item picks
 * an item's guid out of a list by its code. The ledger items must be saved before the bills,
 * because bill lines name the items by the guids that the item query returns.
 */
package gov.calridor.fasp2.gl.ledger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;

import gov.calridor.fasp2.gl.ctrlelement.CtrlElementJobTest;
import gov.calridor.fasp2.sec.LoginFilterTest;

/** (+) joins: a bill's ledger-book lines beside the book's balance, and the element grid of AST01's control table with a rule's element. */
public class LedgerAndElementGridsJobTest {
	/**
	 * Signs in again for every call, so each request carries a fresh token. The body is returned
	 * whatever the HTTP status, so callers judge the outcome from the text alone.
	 */
	static String rcp(String page, String serverid, String method, String args) throws Exception {
		return WebAppServer.post(page + ".rcp?tokenid=" + LoginFilterTest.login("87_sys_admin", "1") + "&serverid=" + serverid + "&method=" + method,
				args, "text/plain; charset=UTF-8").body;
	}

	/**
	 * Matches an object with no nested braces whose code field equals the given code and whose
	 * guid field comes after it, then replaces the whole text with that guid. If nothing matches,
	 * the input comes back unchanged instead of a guid.
	 */
	static String item(String items, String code) {
		return items.replaceAll("(?s).*\\{[^{}]*\"code\":\"" + code + "\"[^{}]*\"guid\":\"([^\"]*)\".*", "$1");
	}

	@Test
	public void billLinesStandBesideTheBooksBalance() throws Exception {
		String items = "/fasp/gl/ledger/ledgeritem/index", books = "/fasp/gl/ledger/ledger/index", svc = "fasp2.gl.ledger.service";
		// Saves two items of ledger LG01 under account set AST01 in one call. Their guids are not
		// known until the item list is queried.
		rcp(items, "gl.service.LedgeritemService", "saveLedgeritem", "[{ledger:{admdiv:'87'},addData:[{code:'E36L1',name:'e36一',acctsystype:'AST01',ledger:'LG01'},"
				+ "{code:'E36L2',name:'e36二',acctsystype:'AST01',ledger:'LG01'}],delData:[],editData:[]}]");
		String list = rcp(items, "gl.service.LedgeritemService", "queryLedgeritemByLedger", "[{acctsystype:'AST01',ledger:'LG01'}]");
		String one = item(list, "E36L1"), two = item(list, "E36L2");
		// Bill E36B1 posts 300 to the first item and 50 to the second. Both lines use dc '1',
		// which adds to the balance, while the second test's dc '-1' takes from it.
		rcp(books, svc, "saveGLLedgers", "['AST01','E36B1',[{booksid:'LG01',account:'AC01',bgtprogram:'" + one + "',dc:'1',amt:'300',writeoff:'0'},"
				+ "{booksid:'LG01',account:'AC01',bgtprogram:'" + two + "',dc:'1',amt:'50',writeoff:'0'}]]");
		// Bill E36B2 adds 20 to the first item only, so that item's balance becomes 300 + 20 =
		// 320.
		rcp(books, svc, "saveGLLedgers", "['AST01','E36B2',[{booksid:'LG01',account:'AC01',bgtprogram:'" + one + "',dc:'1',amt:'20',writeoff:'0'}]]");
		// Reads the LG01 lines of bill E36B2 for account AC01.
		String r = rcp(books, svc, "getGLLedgersData", "['AST01',{booksid:'LG01',billguid:'E36B2',debitaccount:'AC01'}]");
		// Within one object, the first item must show the book's balance of 320 beside this bill's
		// own amount of 20.
		assertTrue(r, r.contains("\"name\":\"E36L1-e36一\",\"curbal\":320,") && r.matches("(?s).*\"name\":\"E36L1-e36一\"[^}]*\"amt\":20\\}.*"));
		// The second item has no line in E36B2 but is still listed. It shows its balance of 50
		// from E36B1, a null line guid and an amount of 0.
		assertTrue(r, r.contains("{\"bgtprogram\":\"" + two + "\",\"name\":\"E36L2-e36二\",\"curbal\":50,\"guid\":null,\"amt\":0}"));
	}

	@Test
	public void spendPastTheProgramsBalanceIsRefused() throws Exception {
		String items = "/fasp/gl/ledger/ledgeritem/index", books = "/fasp/gl/ledger/ledger/index", svc = "fasp2.gl.ledger.service";
		rcp(items, "gl.service.LedgeritemService", "saveLedgeritem", "[{ledger:{admdiv:'87'},addData:[{code:'E55L1',name:'e55一',acctsystype:'AST01',ledger:'LG01'}],delData:[],editData:[]}]");
		String one = item(rcp(items, "gl.service.LedgeritemService", "queryLedgeritemByLedger", "[{acctsystype:'AST01',ledger:'LG01'}]"), "E55L1");
		// Common prefix of every bill line. Each bill appends its own dc and amt fields and the
		// closing brace.
		String line = "{booksid:'LG01',account:'AC01',bgtprogram:'" + one + "',writeoff:'0',";
		rcp(books, svc, "saveGLLedgers", "['AST01','E55B1',[" + line + "dc:'1',amt:'300'}]]");
		// 300 in, 200 out: the balance covers it
		assertEquals(200, WebAppServer.post(books + ".rcp?tokenid=" + LoginFilterTest.login("87_sys_admin", "1") + "&serverid=" + svc + "&method=saveGLLedgers",
				"['AST01','E55B2',[" + line + "dc:'-1',amt:'200'}]]", "text/plain; charset=UTF-8").status);
		// 150 more out of the 100 left is an overspend
		String r = CtrlElementJobTest.refusal(books + ".rcp?tokenid=" + LoginFilterTest.login("87_sys_admin", "1") + "&serverid=" + svc + "&method=saveGLLedgers",
				"['AST01','E55B3',[" + line + "dc:'-1',amt:'150'}]]");
		// The refusal text itself, not only its status, must carry the overspend message.
		assertTrue(r, r.contains("超支"));
	}

	@Test
	public void controlGridListsTheTablesElementsWithTheRules() throws Exception {
		String page = "/fasp/gl/ctrlelement/index", svc = "ctrlElementService";
		// Saves one control rule for account AC01. The guid '-1' marks the rule as new, and its
		// real guid is read back below. The rule has a condition on agency 001001 and a single
		// element, EXPFUNC, in use.
		rcp(page, svc, "saveDatas", "[{AST01:[{guid:'AC01',rulelist:[{guid:'-1',rulename:'e36控制规则',ordernum:1,conditiondata:{wheresql:\"agency in ('001001')\","
				+ "details:[{ordernum:1,ruleelement:'agency',accord:'0',logictype:'in',textvalue:\"'001001'\"}]},elements:[{isuse:'1',admdiv:'0',columncode:'EXPFUNC',mergetype:'1'}]}]}]}]");
		// Takes the guid of the rule named e36控制规则 from the rule list. The guid field must come
		// before rulename within the same object.
		String rule = rcp(page, svc, "getRuleDatas", "['AST01','AC01']").replaceAll("(?s).*\\{[^{}]*\"guid\":\"([^\"]*)\"[^{}]*\"rulename\":\"e36控制规则\".*", "$1");
		String r = rcp(page, svc, "getRuleElements", "['AST01','" + rule + "']");
		// The reply must begin with the rule's own element EXPFUNC, in use, with code mode 3-2.
		// AGENCY follows with isuse 0 and code mode 3-3-3; it belongs to the table but is not
		// among this rule's elements.
		assertTrue(r, r.matches("(?s)\\[\\{\"isuse\":1,\"code\":\"EXPFUNC\"[^}]*\"codemode\":\"3-2\"[^}]*\\},\\{\"isuse\":0,\"code\":\"AGENCY\"[^}]*\"codemode\":\"3-3-3\".*"));
	}
}
