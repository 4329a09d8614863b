/*
 * Tests the account-set configuration screen of AST01 over .rcp, plus its BO and DAO called
 * directly. A set's copy of a template table is named by the template code followed by 000001.
 * Saving an element or making a new set's control table must produce a create table statement for
 * that name, which the tests read from the refusal or from the thrown SQL error. Deleting a set
 * table leaves its template listed.
 */
package gov.calridor.fasp2.gl.acctsysset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.springframework.jdbc.BadSqlGrammarException;

import com.zenmelin.framework.server.WebAppServer;

import gov.calridor.fasp2.dic.DicTestUser;
import gov.calridor.fasp2.gl.ctrlelement.CtrlElementJobTest;
import gov.calridor.fasp2.sec.LoginFilterTest;

/** Account-set configuration of AST01 (/fasp/gl/acctsysset/acctsysset): tree, element list, save an element, delete a table;
 * the set's table and a new set's control table made from their templates. */
public class AcctSysSetJobTest {
	/**
	 * Logs in for a fresh token on each call and returns the raw body.
	 */
	private static String call(String method, String args) throws Exception {
		String token = LoginFilterTest.login("87_sys_admin", "1");
		return WebAppServer.post("/fasp/gl/acctsysset/acctsysset.rcp?serverid=acctsyssetservice&method=" + method + "&tokenid=" + token,
				args, "text/plain; charset=UTF-8").body;
	}

	/**
	 * Lists the elements of one table of AST01.
	 */
	private static String elements(String tablecode) throws Exception {
		return call("getGlElementList", "[{inParam:{acctsystype:'AST01',tablecode:'" + tablecode + "'}}]");
	}

	@Test
	public void treeListsTheAppsBusinessTables() throws Exception {
		String r = call("getTreeValue", "['AST01']");
		// The tree shows the app buspa with its business table and that table's name.
		assertTrue(r, r.contains("\"guid\":\"buspa\"") && r.contains("\"code\":\"BCOM_T_BDGSUB\",") && r.contains("\"name\":\"指标明细\""));
	}

	@Test
	public void elementListShowsTheSetsTableColumns() throws Exception {
		String r = elements("BCOM_T_BDGSUB");
		// Worked example: template BCOM_T_BDGSUB has the set copy BCOM_T_BDGSUB000001.
		assertTrue(r, r.contains("\"columncode\":\"ACCOUNT\"") && r.contains("\"tablecode\":\"BCOM_T_BDGSUB000001\""));
	}

	@Test
	public void savedElementMakesTheSetsTable() throws Exception {
		String save = "/fasp/gl/acctsysset/acctsysset.rcp?serverid=acctsyssetservice&method=saveGlElement&tokenid=" + LoginFilterTest.login("87_sys_admin", "1");
		// The %s takes the data element id of the REMARK column being added.
		String args = "[{tablecode:'BCOM_T_PLANSUB',appid:'buspa',acctsystype:'AST01',commonData:{addDataList:[{columncode:'REMARK',deid:'%s'}],"
				+ "modifyDataList:[],removeDataList:[]},ctrlData:{addCtrlDataList:[],delCtrlDataList:[]},recordData:{addRecordDataList:[],delRecordDataList:[]}}]";
		// the template's partype 2 makes the set's table (DDL of the dictionary); the stand-in stops at Oracle's partition clause
		String r = CtrlElementJobTest.refusal(save, String.format(args, "10013"));
		assertTrue(r, r.contains("create table P#BCOM_T_PLANSUB000001(") && r.contains("partition by list(year)"));
		// A data element id that does not exist is refused with a message about the missing data
		// element.
		assertEquals("ERROR　11001027:列对应的数据元对象为空", CtrlElementJobTest.refusal(save, String.format(args, "W37BAD")));
	}

	@Test
	public void newSetsControlTableIsMadeFromTheGlTemplate() throws Exception {
		DicTestUser.login();
		// The GL templates of BCOM_T_PAYSUB in app buspa, used as the source of the new set's
		// control table.
		List templates = ((AcctSysSetDAO) DicTestUser.bean("fasp2.gl.acctsysset.AcctSysSetDAO")).getMdTablesByTablecode("buspa", "BCOM_T_PAYSUB");
		HashMap<String, Object> save = new HashMap<String, Object>();
		save.put("acctsystype", "W37");
		save.put("ctrlData", Collections.singletonMap("addCtrlDataList", new ArrayList()));
		try {
			((AcctSysSetBO) DicTestUser.bean("fasp2.gl.acctsysset.AcctSysSetBO")).initTables(save, "W37001", templates, 2, "gl", "87");
			fail("made on H2");
		} catch (BadSqlGrammarException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("create table P#FASP_T_GLCTRLW37001("));
		}
	}

	@Test
	public void deletedTableLeavesTheTemplate() throws Exception {
		// The answer is the JSON string success. The next lines check that the copy is gone while
		// the template stays listed.
		assertEquals("\"success\"", call("deleteTableByCode", "[{inParam:{tablecode:'BCOM_T_PAYSUB',appid:'buspa',acctsystype:'AST01',partype:'1',tabletype2:'1'}}]"));
		String r = elements("BCOM_T_PAYSUB");
		assertTrue(r, r.contains("\"tablecode\":\"BCOM_T_PAYSUB\""));
		assertFalse(r, r.contains("BCOM_T_PAYSUB000001"));
	}

	@Test
	public void tableWithoutSetCopyIsNotDeleted() throws Exception {
		// A table with no copy in the set answers notexist.
		assertEquals("\"notexist\"", call("deleteTableByCode", "[{inParam:{tablecode:'BCOM_T_NOSUCH',appid:'buspa',acctsystype:'AST01',partype:'1',tabletype2:'1'}}]"));
	}
}
