/*
 * Drives the portal as user 87_portal through RPC posts and page GETs. The class signs in once
 * before all tests, using the check code tied to the sign-in image's cookie, and keeps the token
 * for rcp. A JdbcTemplate on the dataSource bean checks rows directly. Several tests build state
 * across calls in a fixed order, such as a notice that is created, sent and then approved, and
 * find rows by the titles they created.
 */
package gov.calridor.fasp2.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

/** Portal sign-in, home pages, bulletin board, notices, shortcuts, single sign-on, messages. */
public class PortalTest {
	private static final String TEXT = "text/plain; charset=UTF-8";
	private static final String LOGIN = "/portal/login.rcp?serverid=portal.login&method=portallogin";
	private static String token;
	private static JdbcTemplate db;

	@BeforeClass
	public static void start() throws Exception {
		WebAppServer.start();
		db = new JdbcTemplate((javax.sql.DataSource) ServiceFactory.getBean("dataSource"));
		// The sign-in reply is a JSON string, so its quotes are stripped to leave the bare token.
		token = login("c4ca4238a0b923820dcc509a6f75849b").replace("\"", "");
	}

	/** Signs 87_portal in with the code of the sign-in page's code image, as the page shows it. */
	public static String login(String password) throws Exception {
		// The cookie of the check-code request ties the code to a session. The same cookie is sent
		// with the sign-in post, so the code is checked against that session's image.
		String image = WebAppServer.get("/portal/login.rcp?serverid=portal.login&method=getValidateCode").cookie;
		return WebAppServer.post(LOGIN, "[{usercode:'87_portal',standingstr:'" + password + "',validatecode:'" + WebAppServer.checkCode(image) + "'}]",
				TEXT, image).body;
	}

	/** a component method called as the signed-in portal user */
	private static String rcp(String serverid, String method, String args) throws Exception {
		return WebAppServer.post("/portal/p.rcp?tokenid=" + token + "&serverid=" + serverid + "&method=" + method, args, TEXT).body;
	}

	@Test
	public void signInGivesATokenAndWrongPasswordsAreCounted() throws Exception {
		// The token begins with the user's guid, the same guid whose error count is read below.
		assertTrue(token.startsWith("87PORTALUSER00000000000000000001"));
		// A wrong password answers 11010003, and the user's errnum becomes 1.
		assertEquals("\"11010003\"", login("wrong"));
		assertEquals("1", db.queryForObject("select errnum from fasp_t_secuserauthentication where guid = '87PORTALUSER00000000000000000001'", String.class));
		// a check code other than the one of the session's image is refused before the password is
		// looked at, even one the caller sends as the expected code too
		assertEquals("\"11010005\"", WebAppServer.post(LOGIN, "[{usercode:'87_portal',standingstr:'x',validatecode:'a',k:'b'}]", TEXT).body);
		// Posted without an image cookie, so even a request where k and validatecode agree has no
		// code of its own session to match.
		String right = "[{usercode:'87_portal',standingstr:'c4ca4238a0b923820dcc509a6f75849b',validatecode:'a',k:'a'}]";
		assertEquals("\"11010005\"", WebAppServer.post(LOGIN, right, TEXT).body);
		// The communication sign-in refuses the same request, with the code inside a value field.
		assertTrue(WebAppServer.post(LOGIN.replace("portallogin", "communicationportallogin"), right, TEXT).body.contains("\"value\":\"11010005\""));
	}

	@Test
	public void currentPageLoginLocksAfterRepeatedWrongPasswords() throws Exception {
		// Creates user 87_t57 under the portal token; the save answers true.
		assertEquals("true", rcp("gov.calridor.fasp2.ca.user.component.UserComponentService", "saveUserDatas",
				"[{adddata:[{code:'87_t57',name:'lock test user',usertype:1,status:1,upagencyid:'T87'}],editdata:[]}]"));
		String page = "/portal/login.rcp?serverid=portal.login&method=currentPageLogin";
		// Each of five wrong passwords in a row answers "error".
		for (int i = 0; i < 5; i++)
			assertEquals("\"error\"", WebAppServer.post(page, "[{usercode:'87_t57',year:'2024',pw:'wrong'}]", TEXT).body);
		// the account is now locked: the right password is refused too
		assertEquals("\"error\"", WebAppServer.post(page, "[{usercode:'87_t57',year:'2024',pw:'1'}]", TEXT).body);
	}

	@Test
	public void homePagesOpenForTheUser() throws Exception {
		// Each page must open with status 200 for the signed-in token.
		for (String url : new String[] { "/portal/homepage", "/portal/home", "/portal/business", "/portal/unithome", "/portal/sso/index" })
			assertEquals(url, 200, WebAppServer.get(url + ".page?tokenid=" + token).status);
		assertTrue(WebAppServer.get("/portal/homepage.page?tokenid=" + token).body.contains("财政部门户用户"));
		// the single sign-on entry refuses a visit that does not come from the sign-in portal
		assertTrue(WebAppServer.get("/portal/ssoLogin.page").body.contains("请您从涉密网单点登录门户访问应用系统"));
	}

	@Test
	public void billboardIsCheckedPublishedAfterAuditAndDeleted() throws Exception {
		// A bulletin with an empty title is refused with PORTAL_BILLBOARD_0003.
		assertTrue(rcp("portal.billboard", "addBillBoard", "[{data:{title:'',effectivetime:'20200101',expirationtime:'20991231',isappendix:'0'}}]")
				.contains("PORTAL_BILLBOARD_0003"));
		// The new bulletin's guid is taken from the value field of the reply.
		String guid = rcp("portal.billboard", "addBillBoard", "[{data:{title:'年终决算',effectivetime:'20200101',expirationtime:'20991231',content:'c',isappendix:'0'}}]")
				.replaceAll(".*\"value\":\"([^\"]*)\".*", "$1");
		// Before the audit, the list is empty and the unaudited bulletin is not shown.
		assertEquals("{\"rs\":[],\"code\":\"200\"}", rcp("portal.billboard", "getAllBillBoards", "[{number:'5'}]"));
		// After the audit with status 2, the bulletin appears in the list.
		assertEquals("true", rcp("portal.billboard", "auditBillBoards", "[{data:[{guid:'" + guid + "'}],status:'2'}]"));
		assertTrue(rcp("portal.billboard", "getAllBillBoards", "[{number:'5'}]").contains("年终决算"));
		// The first delete answers with the deleted guid. The second finds nothing left and
		// answers PORTAL_BILLBOARD_0008.
		assertTrue(rcp("portal.billboard", "delBillBoard", "[{data:'" + guid + "'}]").contains(guid));
		assertTrue(rcp("portal.billboard", "delBillBoard", "[{data:'" + guid + "'}]").contains("PORTAL_BILLBOARD_0008"));
	}

	@Test
	public void noticeIsSentAndApproved() throws Exception {
		assertEquals("true", rcp("portal.notice.index", "createNotice",
				"[{title:'报送通知',content:'请报送',creater:'87PORTALUSER00000000000000000001',creatername:'u',deadtime:'20991231',receivertype:'1',receiver:'87',status:'0',admdiv:'87'}]"));
		String guid = db.queryForObject("select guid from fasp_t_portalnotice where title = '报送通知'", String.class);
		assertEquals("true", rcp("portal.notice.index", "sendNoticeDTO", "[{guid:'" + guid + "'}]"));
		assertEquals("true", rcp("portal.noticeAudit.index", "approveNotices", "[{guids:['" + guid + "']}]"));
		// After approval, the notice's status is 2.
		assertEquals(2, db.queryForInt("select status from fasp_t_portalnotice where guid = ?", guid));
	}

	@Test
	public void secondPageOfVisibleNoticesHoldsOnlyItsOwnRow() throws Exception {
		for (String title : new String[] { "分页通知一", "分页通知二" }) {
			// Each notice is addressed to the portal user's own guid, then sent and approved, so
			// both are visible to that user.
			rcp("portal.notice.index", "createNotice", "[{title:'" + title + "',content:'c',creater:'87PORTALUSER00000000000000000001',creatername:'u',"
					+ "deadtime:'20991231',receivertype:'1',receiver:'87PORTALUSER00000000000000000001',status:'0',admdiv:'87'}]");
			String guid = db.queryForObject("select guid from fasp_t_portalnotice where title = ?", String.class, title);
			rcp("portal.notice.index", "sendNoticeDTO", "[{guid:'" + guid + "'}]");
			rcp("portal.noticeAudit.index", "approveNotices", "[{guids:['" + guid + "']}]");
		}
		// page 2 of one notice a page is the second notice alone, not the first one again with it
		String page = rcp("noticecomponent", "getNoticeByPageNum", "[{cpage:2,npage:1}]");
		// Splitting on the title key in any case with limit -1 keeps trailing pieces, so the piece
		// count minus one is the number of titles. One notice per page must give 1.
		assertEquals(page, 1, page.split("(?i)\"title\"", -1).length - 1);
	}

	@Test
	public void homePageListsTheShortcutsForAGivenUser() throws Exception {
		rcp("shortcutcomponent", "saveMenu", "[{cls:'icon2',menu:'角色管理',mid:'M83'}]");
		// Reads the shortcuts of the user guid passed as userFlag.
		String r = rcp("portalhomepage", "getMenus", "[{userFlag:'87PORTALUSER00000000000000000001'}]");
		// The row is deleted before the assertion, so a failed check does not leave M83 behind.
		db.update("delete from PORTAL_T_COMMONMENU where menuguid = 'M83'");
		assertTrue(r, r.contains("角色管理"));
	}

	@Test
	public void shortcutsSingleSignOnAppsAndMessagesAreKept() throws Exception {
		assertEquals("true", rcp("shortcutcomponent", "saveMenu", "[{cls:'icon1',menu:'用户管理',mid:'M1'}]"));
		assertTrue(rcp("portal.shortcut", "getmenus", "[{}]").contains("用户管理"));
		rcp("ssomanager", "saveApp", "[[{appid:'fasp',name:'支撑平台',apptype:'1',url:'/fasp/home.page',isuseable:'1'}]]");
		// Usable apps are listed with the caller's token added to their URL.
		assertTrue(rcp("ssomanager", "getUseableAppdata", "[]").contains("tokenid=87PORTALUSER"));
		String msg = "gov.calridor.fasp2.portal.component.message.MsgService";
		// saveMessageList answers an empty list when no message is refused.
		assertEquals("[]", rcp(msg, "saveMessageList", "[[{msid:'m1',acceptuser:'87PORTALUSER00000000000000000001',senduser:'sys',content:'待办一条'}],'fasp']"));
		assertTrue(rcp(msg, "FindMessages", "[[{msid:'m1'}],'fasp']").contains("待办一条"));
	}
}
