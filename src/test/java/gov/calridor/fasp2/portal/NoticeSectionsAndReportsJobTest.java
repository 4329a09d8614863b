package gov.calridor.fasp2.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;

import gov.calridor.fasp2.sec.LoginFilterTest;

/** Notice sections (the first-level agencies of a finance) and the report systems of the submenu (issue 33, items 5 and 6). */
public class NoticeSectionsAndReportsJobTest {
	private static String rcp(String token, String serverid, String method, String args) throws Exception {
		return WebAppServer.post("/portal/notice/index.rcp?tokenid=" + token + "&serverid=" + serverid + "&method=" + method, args,
				"text/plain; charset=UTF-8").body;
	}

	@Test
	public void sectionsAreTheFirstLevelAgenciesOfTheFinance() throws Exception {
		String token = LoginFilterTest.login("87_sys_admin", "1");
		String sections = rcp(token, "portal.notice.index", "getSections", "[{admdiv:'87'}]");
		assertTrue(sections, sections.contains("\"itemid\":\"001\"") && sections.contains("财政部") && !sections.contains("001001"));
		// no finance named: no sections
		assertEquals("[]", rcp(token, "portal.notice.index", "getSections", "[{}]"));
	}

	@Test
	public void submenuListsTheReportSystems() throws Exception {
		String token = LoginFilterTest.login("87_sys_admin", "1");
		assertEquals("[{\"appname\":\"预算报表\",\"appid\":\"bgtrpt\"}]", rcp(token, "portal.submenu", "queryrpt", "[]"));
	}
}
