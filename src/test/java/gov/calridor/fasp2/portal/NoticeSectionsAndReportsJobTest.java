package gov.calridor.fasp2.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;

import gov.calridor.fasp2.dic.DicTestUser;
import gov.calridor.fasp2.portal.component.notice.NoticeManageComponent;
import gov.calridor.fasp2.sec.LoginFilterTest;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

/** Notice sections (the first-level agencies of a finance), the divisions of the user's province and the report systems of the submenu. */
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
	public void divisionsAreThoseOfTheUsersProvince() throws Exception {
		DicTestUser.login();
		NoticeManageComponent notices = (NoticeManageComponent) DicTestUser.bean("portal.notice.index");
		// the national level (87) has no province above it
		assertEquals(0, notices.getAllAdmdivs(new HashMap()).size());
		SecureUtil.setUserProvince("11");
		assertEquals("[{superitemid=87, itemid=11, code=11, name=北京市, isleaf=1}]", notices.getAllAdmdivs(new HashMap()).toString());
	}

	@Test
	public void aNoticeFilterStaysWithinTheUsersOwnAndTheSentNotices() throws Exception {
		String admin = LoginFilterTest.login("87_sys_admin", "1"), portal = LoginFilterTest.login("87_portal", "1");
		String notice = "[{title:'%s',content:'c',deadtime:'20991231',receivertype:'1',receiver:'87',admdiv:'87'}]";
		rcp(admin, "portal.notice.index", "createNotice", String.format(notice, "筛选通知甲"));
		rcp(portal, "portal.notice.index", "createNotice", String.format(notice, "筛选通知乙"));
		String filter = "[{sql:\"title='筛选通知甲' or title='筛选通知乙'\"}]";
		// the manager's list: his own notice only, not the portal user's
		String own = rcp(admin, "portal.notice.index", "queryNoticesBySql", filter);
		assertTrue(own, own.contains("筛选通知甲") && !own.contains("筛选通知乙"));
		// the audit list: sent or approved notices only, and neither was sent
		String audit = rcp(admin, "portal.notice.index", "queryNoticesForAudit", filter);
		assertTrue(audit, !audit.contains("筛选通知"));
	}

	@Test
	public void submenuListsTheReportSystems() throws Exception {
		String token = LoginFilterTest.login("87_sys_admin", "1");
		assertEquals("[{\"appname\":\"预算报表\",\"appid\":\"bgtrpt\"}]", rcp(token, "portal.submenu", "queryrpt", "[]"));
	}
}
