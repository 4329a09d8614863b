/*
 * Checks two lists of the ledger page for account set AST01, the ledger tabs and the scope page
 * service's voucher tree, whose rows carry code, name and guid keys.
 */
package gov.calridor.fasp2.gl.ledger.ledger;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;

import gov.calridor.fasp2.sec.LoginFilterTest;

/** Rows read with upper-case keys: the ledger tabs and the scope-rule voucher tree of an account set. */
public class LedgerTabsJobTest {
	@Test
	public void tabsAndVoucherNodesCarryGuidCodeAndName() throws Exception {
		String rcp = "/fasp/gl/ledger/ledger/index.rcp?tokenid=" + LoginFilterTest.login("87_sys_admin", "1");
		String tabs = WebAppServer.post(rcp + "&serverid=gl.service.LedgerService&method=queryLedgerForTabpage", "[{acctsystype:'AST01'}]", "text/plain").body;
		// The tab of ledger LG01 has code 01.
		assertTrue(tabs, tabs.contains("\"code\":\"01\",\"name\":\"指标台账\",\"guid\":\"LG01\""));
		String tree = WebAppServer.post(rcp + "&serverid=fasp2.scopePageService&method=getVouchersByAcctsystype", "['AST01']", "text/plain").body;
		// A root voucher node has superguid 0.
		assertTrue(tree, tree.contains("{\"code\":\"001\",\"superguid\":\"0\",\"name\":\"指标录入单\",\"guid\":\"V01\""));
	}
}
