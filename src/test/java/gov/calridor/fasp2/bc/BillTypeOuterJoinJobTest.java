/*
 * Saves a bill type through the BC page's .rcp endpoint. It then reads back the bill type's lines,
 * and the bill types of account set AST01, as JSON text. One line's account, W36NOACC, has no
 * account row. That line must still be listed, which needs the outer join in the lines query.
 */
package gov.calridor.fasp2.bc;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;

import gov.calridor.fasp2.sec.LoginFilterTest;

/** Outer-join marker (+): a saved bill type's lines and the bill types of a set (BCDAO's t2.GUID(+), b.GUID(+)). */
public class BillTypeOuterJoinJobTest {

	/**
	 * Logs in again on every call and posts the JSON argument array to the bcService method named
	 * in the query string. It returns the raw body of the answer.
	 */
	static String bc(String method, String args) throws Exception {
		String token = LoginFilterTest.login("87_sys_admin", "1");
		return WebAppServer.post("/fasp/bc/BCPage.rcp?tokenid=" + token + "&serverid=/fasp/bc/BCPage/bcService&method=" + method, args,
				"text/plain; charset=UTF-8").body;
	}

	@Test
	public void savedBillTypeListsItsLinesAlsoWithoutAnAccountRow() throws Exception {
		// The first line (dc '1', account AC01) is the source line. The second (dc '-1') points at
		// an account with no row.
		bc("saveData", "[{guid:'W36BC',acctsystype:'AST01',code:'W36',name:'W36业务',description:'d',"
				+ "data:[{dc:'1',account:'AC01',issource:'1'},{dc:'-1',account:'W36NOACC',issource:'0'}]}]");
		String lines = bc("getBCtypesub", "[{guid:'W36BC'}]");
		// Both accounts must appear. An inner join would drop the W36NOACC line.
		assertTrue(lines, lines.contains("\"ACCOUNT\":\"AC01\"") && lines.contains("\"ACCOUNT\":\"W36NOACC\""));
		String types = bc("getBCTypesByAcctsystype", "['AST01']");
		// The set listing carries AC01 from the dc '1' line as debitaccount, placed right before
		// the type's guid.
		assertTrue(types, types.contains("\"debitaccount\":\"AC01\",\"guid\":\"W36BC\""));
	}
}
