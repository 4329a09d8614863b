package gov.calridor.fasp2.dic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;

import gov.calridor.fasp2.sec.LoginFilterTest;

/** A data-set rule on the banks (referenced by the levels below) is saved once the finance's ancestors are found through
 * CONNECT BY, and the data-set page lists it. */
public class DataSetRuleJobTest {
	@Test
	public void ruleOnABankIsSavedAndListed() throws Exception {
		String token = LoginFilterTest.login("87_sys_admin", "1"), page = "/fasp/dic/dataset/infomanagementindex";
		String r = WebAppServer.post(page + ".rcp?tokenid=" + token + "&serverid=" + page + "/dic_dataset_infbrowsecomponentservice&method=saveDataRule",
				"[{guid:'BANK',alldata:[{dsrangeguid:'001',dsruletypeguid:'11'}],removedata:[]}]", "text/plain; charset=UTF-8").body;
		assertEquals("{\"struts\":\"100\"}", r);
		r = WebAppServer.get(page + ".page?tokenid=" + token + "&guid=BANK").body;
		assertTrue(r, r.contains("\"ruleinitdata\":[{") && r.contains("\"dsguid\":\"BANK\"") && r.contains("\"dsruletypeguid\":\"11\""));
	}
}
