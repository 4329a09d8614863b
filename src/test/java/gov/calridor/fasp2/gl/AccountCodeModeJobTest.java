/*
 * Tests the account code mode of account set AST01, mode 2-2-2, on the account, account class, set
 * type and ledger item services. Some calls are .rcp posts from rcp(); others call beans directly
 * after GLJobsTest.login puts a user on the thread. Refusals show up either as an AppException
 * code or as a message field in the map a service returns. Rows the tests add are named with W28
 * or W55 so they can be found again by name or code.
 */
package gov.calridor.fasp2.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.gl.account.bo.AccountBO;
import gov.calridor.fasp2.gl.account.dto.AccountClsDTO;
import gov.calridor.fasp2.gl.account.dto.AccountDTO;
import gov.calridor.fasp2.gl.account.service.AccountClsService;
import gov.calridor.fasp2.gl.acctsystype.AcctsystypeService;
import gov.calridor.fasp2.gl.ledger.ledgeritem.LedgeritemService;
import gov.calridor.fasp2.sec.LoginFilterTest;

/** Account code mode of a set (accounts, classes, set-type save), the account trees, a ledger's items, the set-type search. */
public class AccountCodeModeJobTest {

	/**
	 * Logs in for a fresh token on every call. The server id is the page path, a slash, then the
	 * component name.
	 */
	public static String rcp(String page, String component, String method, String args) throws Exception {
		String token = LoginFilterTest.login("87_sys_admin", "1");
		return WebAppServer.post(page + ".rcp?tokenid=" + token + "&serverid=" + page + "/" + component + "&method=" + method, args, "text/plain; charset=UTF-8").body;
	}

	/**
	 * Builds an account of AST01 placed directly under class ACL01, so the class is its parent.
	 */
	static AccountDTO account(String guid, String code) {
		return new AccountDTO(GLJobsTest.map("guid", guid, "code", code, "name", "W28科目", "acctsystype", "AST01", "accountcls", "ACL01", "superguid", "ACL01", "dc", "1"));
	}

	@Test
	public void accountUnderAClassFollowsTheModeAndShowsInTheTrees() throws Exception {
		// The direct bean calls below need the thread user that login sets.
		GLJobsTest.login();
		String page = "/fasp/glctrl/account/index";
		rcp(page, "gl_service_AccountServices", "addAccount", "[{dataList:[{code:'0128',name:'W28科目',acctsystype:'AST01',accountcls:'ACL01',superguid:'ACL01',dc:'1'}]}]");
		AccountBO bo = (AccountBO) ServiceFactory.getBean("fasp2.gl.service.AccountBO");
		try { // AST01's mode 2-2-2: a level-1 account adds 2 digits to its class code 01
			// Worked example: class code 01 has two digits, and under mode 2-2-2 a level-1 account
			// adds two more, making four digits like 0128. The five-digit 01028 must be refused
			// with CGL-0001.
			bo.addAccount(new ArrayList<AccountDTO>(Arrays.asList(account("W28AC2", "01028"))));
			fail();
		} catch (AppException e) {
			assertEquals("CGL-0001", e.getCode());
		}
		String tree = rcp(page, "gl_service_AccountServices", "queryLefttreeData", "[{acctsystype:'AST01'}]");
		// The new account hangs under ACL01, and class 01 sits at the root with superguid "0". The
		// province 87 comes from the logged-in user.
		assertTrue(tree, tree.contains("\"code\":\"0128\",\"province\":\"87\",\"superguid\":\"ACL01\""));
		assertTrue(tree, tree.contains("\"code\":\"01\",\"province\":\"87\",\"superguid\":\"0\""));
		assertTrue(rcp(page, "gl_service_AccountServices", "queryAllAccount", "[]").contains("\"CODE\":\"0128\""));
		assertTrue(rcp(page, "gl_service_AccountServices", "getAccountclsForTree", "[{}]").contains("\"guid\":\"ACL01\""));
	}

	@Test
	public void accountClassCodeHasTheModesFirstLength() throws Exception {
		GLJobsTest.login();
		AccountClsService s = (AccountClsService) ServiceFactory.getBean("gl.accountcls.accountclsservice");
		// A class code must have the mode's first length, which is 2 under 2-2-2. So "28" is saved
		// and the three-digit "228" is refused with a message, not an exception.
		assertEquals(true, s.addAccountClss(GLJobsTest.map("code", "28", "name", "W28类"), "AST01").get("status"));
		assertEquals("编码由2位数字组成！", s.addAccountClss(GLJobsTest.map("code", "228", "name", "W28长类"), "AST01").get("message"));
		// The set type is passed as the only string argument.
		assertTrue(rcp("/fasp/gl/accountcls/index", "gl_accountcls_accountclsservice", "getAccountClsByAcctsystype", "['AST01']").contains("W28类"));
	}

	@Test
	public void classSearchGivesClassDTOs() throws Exception {
		GLJobsTest.login();
		AccountClsService s = (AccountClsService) ServiceFactory.getBean("gl.accountcls.accountclsservice");
		// Searching by name and set type returns class DTOs; the seeded class is found by its
		// name.
		assertEquals("ACL01", s.searchAccountClss("指标类", "AST01").get(0).getGuid());
	}

	@Test
	public void twoClassesEditedToOneCodeAreRefused() throws Exception {
		GLJobsTest.login();
		AccountClsService s = (AccountClsService) ServiceFactory.getBean("gl.accountcls.accountclsservice");
		// Two classes with distinct codes 55 and 56, later both edited to 57 in one batch.
		s.addAccountClss(GLJobsTest.map("code", "55", "name", "W55甲类"), "AST01");
		s.addAccountClss(GLJobsTest.map("code", "56", "name", "W55乙类"), "AST01");
		ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		for (AccountClsDTO c : s.getAccountClsByAcctsystype("AST01"))
			if (c.getName().startsWith("W55")) {
				// Each class DTO is copied into a plain row map with its code changed to 57.
				HashMap<String, Object> row = new HashMap<String, Object>(c);
				row.put("code", "57");
				rows.add(row);
			}
		// A batch that gives two classes the same code is refused through the errmsg field of the
		// result.
		assertEquals("科目类别编码重复!", s.editAccountClss(rows, "AST01").get("errmsg"));
	}

	@Test
	public void setTypeKeepsItsModeAndIsFoundBySearch() throws Exception {
		String page = "/fasp/gl/acctsystype/index", c = "gl_acctsystype_acctsystypeservice";
		// Inserts set type W28 with mode 3-2-2 and no classes.
		rcp(page, c, "saveData", "[{delGuid:[],insertData:[{code:'W28',name:'W28资金核算',appid:'buspa',accountcodemode:'3-2-2',acctsyscls:'2'}]}]");
		String found = rcp(page, c, "queryDataByCodeName", "[{condition:\"code like '%W28%'\"}]");
		// The leading .* is greedy, so the regex keeps the last guid in the body; the search above
		// returns only W28's row.
		String guid = found.replaceAll(".*\"guid\":\"([^\"]*)\".*", "$1");
		// The mode can be changed while the set has no account classes.
		rcp(page, c, "saveData", "[{delGuid:[],updateData:[{guid:'" + guid + "',code:'W28',name:'W28资金核算',appid:'buspa',accountcodemode:'3-3-2',acctsyscls:'1'}]}]");
		found = rcp(page, c, "queryDataByCodeName", "[{condition:\"code like '%W28%' or name like '%W28%'\"}]");
		// The or condition finds the row again, now showing the new mode and class.
		assertTrue(found, found.contains("\"accountcodemode\":\"3-3-2\",\"acctsyscls\":\"1\""));
		// a set that has account classes keeps its mode (AST01 has ACL01)
		GLJobsTest.login();
		try {
			((AcctsystypeService) ServiceFactory.getBean("gl.acctsystype.acctsystypeservice")).saveData(GLJobsTest.map("delGuid", new ArrayList(),
					"updateData", new ArrayList(Arrays.asList(GLJobsTest.map("guid", "AST01", "code", "01", "name", "指标核算", "accountcodemode", "4-2-2")))));
			fail();
		} catch (AppException e) {
			assertEquals("1102456", e.getCode());
		}
	}

	@Test
	public void ledgerListsItsItemsOnceByCode() throws Exception {
		String page = "/fasp/gl/ledger/ledgeritem/index";
		// The single argument is itself a list of ledger items.
		rcp(page, "gl_service_LedgeritemService", "addLedgeritem", "[[{code:'W2801',name:'W28专项',acctsystype:'AST01',ledger:'LG01'}]]");
		assertTrue(rcp(page, "gl_service_LedgeritemService", "queryLedgeritemByLedger", "[{acctsystype:'AST01',ledger:'LG01'}]").contains("\"code\":\"W2801\""));
		GLJobsTest.login();
		try {
			((LedgeritemService) ServiceFactory.getBean("gl.service.LedgeritemService")).addLedgeritem(
					Arrays.asList(GLJobsTest.map("code", "W2801", "name", "W28again", "acctsystype", "AST01", "ledger", "LG01")));
			fail();
		} catch (AppException e) {
			assertEquals("CGL-0001", e.getCode());
		}
	}
}
