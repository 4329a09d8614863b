/*
 * Checks the PA setup pages and services: the business types of a model, page rules, the indicator
 * PA page, and data-right allotment for a role. One token is signed in before all tests and shared
 * through a static field. rcp asserts status 200 on every call and returns the body. Page rules
 * are tested directly on the service bean instead of over RPC.
 */
package gov.calridor.fasp2.pa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.pa.rule.dto.PaRuleDTO;
import gov.calridor.fasp2.pa.rule.service.IPaRuleService;
import gov.calridor.fasp2.sec.LoginFilterTest;

/** Business models, page rules, the indicator PA page and data-right allotment. */
public class PaInitJobTest {
	static final String TEXT = "text/plain; charset=UTF-8";
	static String token;

	@BeforeClass
	public static void login() throws Exception {
		token = LoginFilterTest.login("87_sys_admin", "1");
	}

	/**
	 * Fails the test on any status other than 200, with the body as the message, so callers only
	 * check the returned text.
	 */
	static String rcp(String page, String serverid, String method, String args) throws Exception {
		WebAppServer.Response r = WebAppServer.post(page + ".rcp?serverid=" + serverid + "&method=" + method + "&tokenid=" + token, args, TEXT);
		assertEquals(r.body, 200, r.status);
		return r.body;
	}

	@Test
	public void businessTypeIsSavedOnceByCode() throws Exception {
		String page = "/fasp/pa/painit/addpamould";
		assertEquals(200, WebAppServer.get(page + ".page?appid=buspa&mouldid=M01&tokenid=" + token).status);
		// validateBusType returns true while code zfgl is free and false once it is saved.
		assertEquals("true", rcp(page, "pabusmould", "validateBusType", "[{appid:'buspa',code:'zfgl',valitype:'code'}]"));
		rcp(page, "pabusmould", "saveBusType", "[{appid:'buspa',code:'zfgl',name:'支付管理',tablecode:'FASP_T_PAVOUCHER'}]");
		assertEquals("false", rcp(page, "pabusmould", "validateBusType", "[{appid:'buspa',code:'zfgl',valitype:'code'}]"));
		assertEquals(200, WebAppServer.get("/fasp/pa/painit/editmouldmenu.page?menuid=MM01&tokenid=" + token).status);
	}

	@Test
	public void pageRulesOfAUrlAreReplacedOnSave() throws Exception {
		IPaRuleService rules = (IPaRuleService) ServiceFactory.getBean("pa.rule.paruleservice");
		PaRuleDTO r = new PaRuleDTO();
		r.put("url", "/buspa/agencytemp");
		r.put("id", "indiuidatatable");
		r.put("ruleid", "RU01");
		rules.savePaRule(Arrays.asList(r));
		// Saving the same rule twice must leave one rule for the URL, so a save replaces the URL's
		// rules instead of adding to them.
		rules.savePaRule(Arrays.asList(r));
		List<PaRuleDTO> l = rules.findPaRuleByurl("/buspa/agencytemp");
		assertEquals(1, l.size());
		// A rule is found by its URL and element id together.
		assertEquals("RU01", rules.findPaRuleByID("/buspa/agencytemp", "indiuidatatable").getRuleid());
	}

	@Test
	public void indicatorPaPageOpens() throws Exception {
		assertEquals(200, WebAppServer.get("/buspa/inidpa/inidPaPage.page?tokenid=" + token).status);
	}

	@Test
	public void dataRightsOfARoleOnAMenuAreReplaced() throws Exception {
		// Argument template for one menu, PAMENU0101, with one data right for role casysadminrole.
		// %s is the data right id.
		String page = "/fasp/buscommon/dr/allot/index", save = "[[{leftGuid:'PAMENU0101',rightSelectArray:[{menuid:'PAMENU0101',datarightid:'%s'}]}],'casysadminrole']";
		rcp(page, "datarightallotservice", "saveMenuAndDRData", String.format(save, "DR01"));
		rcp(page, "datarightallotservice", "saveMenuAndDRData", String.format(save, "localagencydatarignt"));
		String r = rcp(page, "datarightallotservice", "findDataRightByAppid", "[{appid:'buspa',roleid:'casysadminrole',acctsystype:'AST01'}]");
		// The second save must have replaced the first: localagencydatarignt is present and DR01
		// is gone.
		assertTrue(r, r.contains("\"datarightid\":\"localagencydatarignt\"") && !r.contains("DR01"));
	}
}
