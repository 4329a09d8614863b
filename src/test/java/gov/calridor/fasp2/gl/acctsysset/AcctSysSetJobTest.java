package gov.calridor.fasp2.gl.acctsysset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;

import gov.calridor.fasp2.sec.LoginFilterTest;

/** Account-set configuration of AST01 (/fasp/gl/acctsysset/acctsysset): tree, element list, save an element, delete a table (issue 29, item 1). */
public class AcctSysSetJobTest {
	private static String call(String method, String args) throws Exception {
		String token = LoginFilterTest.login("87_sys_admin", "1");
		return WebAppServer.post("/fasp/gl/acctsysset/acctsysset.rcp?serverid=acctsyssetservice&method=" + method + "&tokenid=" + token,
				args, "text/plain; charset=UTF-8").body;
	}

	private static String elements(String tablecode) throws Exception {
		return call("getGlElementList", "[{inParam:{acctsystype:'AST01',tablecode:'" + tablecode + "'}}]");
	}

	@Test
	public void treeListsTheAppsBusinessTables() throws Exception {
		String r = call("getTreeValue", "['AST01']");
		assertTrue(r, r.contains("\"guid\":\"buspa\"") && r.contains("\"code\":\"BCOM_T_BDGSUB\",") && r.contains("\"name\":\"指标明细\""));
	}

	@Test
	public void elementListShowsTheSetsTableColumns() throws Exception {
		String r = elements("BCOM_T_BDGSUB");
		assertTrue(r, r.contains("\"columncode\":\"ACCOUNT\"") && r.contains("\"tablecode\":\"BCOM_T_BDGSUB000001\""));
	}

	@Test
	public void savedElementMakesTheSetsTable() throws Exception {
		assertEquals("\"success\"", call("saveGlElement", "[{tablecode:'BCOM_T_PLANSUB',appid:'buspa',acctsystype:'AST01',"
				+ "commonData:{addDataList:[{columncode:'REMARK',deid:'10013'}],modifyDataList:[],removeDataList:[]},"
				+ "ctrlData:{addCtrlDataList:[],delCtrlDataList:[]},recordData:{addRecordDataList:[],delRecordDataList:[]}}]"));
		String r = elements("BCOM_T_PLANSUB");
		assertTrue(r, r.contains("\"columncode\":\"REMARK\"") && r.contains("\"tablecode\":\"BCOM_T_PLANSUB000001\""));
	}

	@Test
	public void deletedTableLeavesTheTemplate() throws Exception {
		assertEquals("\"success\"", call("deleteTableByCode", "[{inParam:{tablecode:'BCOM_T_PAYSUB',appid:'buspa',acctsystype:'AST01',partype:'1',tabletype2:'1'}}]"));
		String r = elements("BCOM_T_PAYSUB");
		assertTrue(r, r.contains("\"tablecode\":\"BCOM_T_PAYSUB\""));
		assertFalse(r, r.contains("BCOM_T_PAYSUB000001"));
	}

	@Test
	public void tableWithoutSetCopyIsNotDeleted() throws Exception {
		assertEquals("\"notexist\"", call("deleteTableByCode", "[{inParam:{tablecode:'BCOM_T_NOSUCH',appid:'buspa',acctsystype:'AST01',partype:'1',tabletype2:'1'}}]"));
	}
}
