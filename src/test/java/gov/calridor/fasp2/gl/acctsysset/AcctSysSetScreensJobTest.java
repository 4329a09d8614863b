package gov.calridor.fasp2.gl.acctsysset;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;

import gov.calridor.fasp2.sec.LoginFilterTest;

/** The element lists of the two other account-set configuration screens (newacctsysset, acctsyssetnew), through their (+) joins
 * to the data elements (issue 36). */
public class AcctSysSetScreensJobTest {
	private static String call(String page, String component, String method, String args) throws Exception {
		String token = LoginFilterTest.login("87_sys_admin", "1");
		return WebAppServer.post(page + ".rcp?serverid=" + page + "/" + component + "&method=" + method + "&tokenid=" + token,
				args, "text/plain; charset=UTF-8").body;
	}

	@Test
	public void elementListsReadTheSetOrTemplateColumnsWithTheirDataElements() throws Exception {
		String r = call("/fasp/gl/newacctsysset/acctsysset", "newacctsyssetservice", "getGlElementList", "[{inParam:{acctsystype:'AST01'}}]");
		assertTrue(r, r.contains("\"columncode\":\"ACCOUNT\"") && r.contains("\"tablecode\":\"FASP_T_GLRECORD000001\""));
		// BCOM_T_PLANSUB has no copy in AST01: its template columns, named by their data elements
		r = call("/fasp/gl/acctsyssetnew/acctsysset", "acctsyssetnewservice", "getGlElementList",
				"[{inParam:{acctsystype:'AST01',tablecode:'BCOM_T_PLANSUB'}}]");
		assertTrue(r, r.contains("\"columncode\":\"CODE\"") && r.contains("\"name\":\"编码\"") && r.contains("\"deid\":\"10002\""));
	}

}
