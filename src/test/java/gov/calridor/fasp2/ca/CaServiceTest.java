/*
 * Drives the role, user and menu components over .rcp as the seeded administrator and reads role
 * lists directly through the RoleDAO bean. It also calls the user web service both as a bean and
 * over SOAP, and checks a data set's dictionary CRC. The token comes from one login in the class
 * setup, and call fails on any non-200 status. Some tests log in again through
 * LoginFilterTest.login to prove that a saved user or password works. Tests that call the DAO set
 * a thread-local user with DicTestUser.login and clear it with SecureUtil.removeLocal in finally.
 */
package gov.calridor.fasp2.ca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.ca.role.dao.RoleDAO;
import gov.calridor.fasp2.ca.role.dto.RoleDTO;
import gov.calridor.fasp2.ca.user.webservice.IUserWebService;
import gov.calridor.fasp2.dic.DicTestUser;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.sec.dic.ISecDic;
import gov.calridor.fasp2.sec.LoginFilterTest;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

/** Menus, roles, users at *.rcp after login, the user web service and the dictionary CRC. */
public class CaServiceTest {
	/**
	 * Set once in login before any test and used by every call.
	 */
	private static String token;

	@BeforeClass
	public static void login() throws Exception {
		token = LoginFilterTest.login("87_sys_admin", "1");
	}

	/**
	 * Unlike BusPaJobTest.rcp, the status assertion has no message, so a failing call reports only
	 * the two status numbers.
	 */
	private static String call(String page, String serverid, String method, String args) throws Exception {
		WebAppServer.Response r = WebAppServer.post(page + ".rcp?serverid=" + serverid + "&method=" + method + "&tokenid=" + token,
				args, "text/plain; charset=UTF-8");
		assertEquals(200, r.status);
		return r.body;
	}

	@Test
	public void rolesUsersMenus() throws Exception {
		String role = "gov.calridor.fasp2.ca.role.component.RoleComponentService";
		assertEquals("true", call("/fasp/region/ca/fiscalrole/index", role, "saveRoleMap",
				"[{adddata:[{code:'t01',name:'test role',roletype:1,admdiv:'T87',status:1}],editdata:[]}]"));
		assertTrue(call("/fasp/region/ca/fiscalrole/index", role, "findRoleDatas", "[{pageid:0,lefttree:'T87'}]")
				.contains("\"code\":\"t01\""));
		// a new user logs in with the initial password "1"
		assertEquals("true", call("/fasp/region/ca/unituser/index", "gov.calridor.fasp2.ca.user.component.UserComponentService",
				"saveUserDatas", "[{adddata:[{code:'87_t1',name:'test user',usertype:1,status:1,upagencyid:'T87'}],editdata:[]}]"));
		// The test treats a 40-character result as the token of a successful login, so the new
		// user must accept the initial password 1.
		assertEquals(40, LoginFilterTest.login("87_t1", "1").length());
		assertTrue(call("/fasp/menumanage/index", "fasp2.ca.menumanage.index", "getSubMenus", "['menu01']")
				.contains("/fasp/menumanage/index.page"));
	}

	@Test
	public void newUsersTakeTheInitialPasswordOfTheSetting() throws Exception {
		// Sets PW_INIT to 2 in the common settings; the finally block sets it back to 1.
		assertEquals("true", call("/fasp/system/systemset", "fasp2.fw.systemset", "save", "[[['PW_INIT','2','common']]]"));
		try {
			assertEquals("true", call("/fasp/region/ca/unituser/index", "gov.calridor.fasp2.ca.user.component.UserComponentService",
					"saveUserDatas", "[{adddata:[{code:'87_t29',name:'test user',usertype:1,status:1,upagencyid:'T87'}],editdata:[]}]"));
			// With PW_INIT at 2, the password 1 must get the string 11010003 rather than a token.
			assertEquals("11010003", LoginFilterTest.login("87_t29", "1"));
			assertEquals(40, LoginFilterTest.login("87_t29", "2").length());
		} finally {
			// Runs even when an assertion above fails; without it, tests that create users and log
			// in with 1 would depend on the order in which tests run.
			call("/fasp/system/systemset", "fasp2.fw.systemset", "save", "[[['PW_INIT','1','common']]]");
		}
	}

	@Test
	public void publicRolesOfTheFinanceLevel() throws Exception { // the roles screens read FASP_T_PUBADMDIV.FINADMLEVEL
		// Only checks that the DAO query for division 87 and year 2024 runs and returns a non-null
		// result.
		assertNotNull(((RoleDAO) ServiceFactory.getBean("fasp2.ca.role.dao")).findPubRolesByProvince("87", "87", "2024"));
	}

	@Test
	public void privateRolesOfTheUnit() throws Exception { // rolenature 1 is private, 0 public
		String role = "gov.calridor.fasp2.ca.role.component.RoleComponentService";
		call("/fasp/region/ca/fiscalrole/index", role, "saveRoleMap",
				"[{adddata:[{code:'t06p',name:'unit private role',roletype:2,agency:'001001',admdiv:'87',status:1}],editdata:[]}]");
		// record picks the object with code t06p out of the role list, and guid cuts out its guid.
		String guid = UserRoleListsConnectByJobTest.guid(UserRoleListsConnectByJobTest.record(
				call("/fasp/region/ca/fiscalrole/index", role, "findRoleDatas", "[{pageid:1,lefttree:'001001'}]"), "t06p"));
		// The edit sends only the rolenature column for that guid and sets it to 1.
		call("/fasp/region/ca/fiscalrole/index", role, "saveRoleMap",
				"[{adddata:[],editdata:[{cols:['rolenature'],nowData:{guid:'" + guid + "',rolenature:1}}]}]");
		// The DAO is called in-process rather than over HTTP, so the user is set on this thread
		// here and removed in finally even if the assertions fail.
		DicTestUser.login();
		try {
			// Agency 001001 must have exactly this one private role.
			List<RoleDTO> roles = ((RoleDAO) ServiceFactory.getBean("fasp2.ca.role.dao")).findPriRolesByAgID("001001", "87", "2024");
			assertEquals(1, roles.size());
			assertEquals(guid, roles.get(0).getGuid());
		} finally {
			SecureUtil.removeLocal();
		}
	}

	/** the codes of the seeded users 87_* in a user list */
	private static String codes(String list) {
		// Collects every code that starts with 87_ in order of appearance, joined by commas; a
		// list holding 87_portal and then 87_sys_admin gives "87_portal,87_sys_admin", and a list
		// with no such code gives "".
		StringBuilder codes = new StringBuilder();
		for (java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"code\":\"(87_[^\"]*)\"").matcher(list); m.find();)
			codes.append(codes.length() == 0 ? "" : ",").append(m.group(1));
		return codes.toString();
	}

	@Test
	public void aUserFilterStaysWithinTheListsOwnRestriction() throws Exception { // 87_portal is of user type 1 and agency 87, 87_sys_admin of user type -1
		String users = "gov.calridor.fasp2.ca.user.component.UserComponentService", lists = "gov.calridor.fasp2.ca.user.component.UserRoleComponentService";
		String role = "gov.calridor.fasp2.ca.role.component.RoleComponentService", filter = "sql:\"code='87_portal' or code='87_sys_admin'\"";
		// Lists the same two users as filter, in the other order.
		String admins = "sql:\"code='87_sys_admin' or code='87_portal'\""; // the user outside the list last
		call("/fasp/region/ca/fiscalrole/index", role, "saveRoleMap", "[{adddata:[{code:'t61f',name:'t61f',roletype:1,admdiv:'87',status:1,rolelevel:'0'}],editdata:[]}]");
		// role is reused: from here on it holds the guid of role t61f instead of the component
		// name.
		role = UserRoleListsConnectByJobTest.guid(UserRoleListsConnectByJobTest.record(
				call("/fasp/region/ca/fiscalrole/index", role, "findRoleDatas", "[{pageid:0,lefttree:'87'}]"), "t61f"));
		// Each list applies its own restriction on top of the filter, so only one of the two users
		// remains: the admin lists keep 87_sys_admin, and the role-user and portal lists keep
		// 87_portal.
		assertEquals("87_sys_admin", codes(call("/fasp/region/ca/adminuser/index", users, "findUserDatas", "[{pageid:-1," + admins + "}]")));
		assertEquals("87_sys_admin", codes(call("/fasp/region/ca/adminuserrole/index", lists, "getUserDatas", "[{ufore:0,pageid:-1,lefttree:'87'," + admins + "}]")));
		assertEquals("87_portal", codes(call("/fasp/region/ca/fiscaluserrole/index", lists, "getUserDatas", "[{ufore:1,pageid:-1,role:'" + role + "'," + filter + "}]")));
		assertEquals("87_portal", codes(call("/fasp/region/ca/fiscaluserrole/index", lists, "queryUserDatas", "[{pageid:-1,admdiv:'87',role:'" + role + "'," + filter + "}]")));
		assertEquals("87_portal", codes(call("/fasp/ca/portaluser", "ca.portaluser", "queryUserDatas", "[{agency:'87'," + filter + "}]")));
		// an agency code with an apostrophe is looked for as it is
		assertEquals("", codes(call("/fasp/ca/portaluser", "ca.portaluser", "queryUserDatas", "[{agency:\"O'Neil\"," + filter + "}]")));
	}

	@Test
	public void userWebService() throws Exception {
		IUserWebService ws = (IUserWebService) ServiceFactory.getBean("fasp2.ca.user.webservice");
		// The bean takes its arguments as an XML list of String elements: the user code, then the
		// division.
		assertTrue(ws.isRepetitionUser("<list><String>87_sys_admin</String><String>87</String></list>").contains("<rs>true</rs>"));
		// getUserInfo takes three strings, and its result must contain 11010003.
		assertTrue(ws.getUserInfo("<list><String>87_sys_admin</String><String>x</String><String>87</String></list>").contains("11010003"));
		// the same over SOAP at /fasp/services/UserWebService
		String soap = "<s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/'><s:Body><w:isRepetitionUser xmlns:w='http://webservice.user.ca.fasp2.calridor.gov/'>"
				+ "<w:arg0>&lt;list>&lt;String>87_sys_admin&lt;/String>&lt;String>87&lt;/String>&lt;/list></w:arg0></w:isRepetitionUser></s:Body></s:Envelope>";
		// Over SOAP the inner XML travels escaped, so the request uses &lt; and the response is
		// checked for the escaped rs element.
		assertTrue(WebAppServer.post("/fasp/services/UserWebService", soap, "text/xml; charset=UTF-8").body.contains("&lt;rs&gt;true&lt;/rs&gt;"));
	}

	@Test
	public void bankRoleAndUserScreensOpenOnTheBankDataSet() throws Exception { // 20, 21
		// Each page must open with status 200, and the path is the failure message.
		for (String p : new String[] { "/fasp/region/ca/bankrole/index", "/fasp/region/ca/bankuser/index" })
			assertEquals(p, 200, WebAppServer.get(p + ".page?tokenid=" + token).status);
	}

	@Test
	public void dictionaryCrc() throws Exception {
		ISecDic sec = (ISecDic) ServiceFactory.getBean("fasp2.sec.dic.secdicimp");
		DataSetDTO ds = new DataSetDTO();
		ds.setGuid("CS021");
		ds.setName("a");
		// The CRC is computed from the DTO as filled so far, with guid and name set, and is stored
		// on it.
		ds.setCrc(sec.generateCRC(ds));
		assertTrue(sec.checkDicCRC(ds));
		// Changing the name after the CRC was stored must make the check fail, so the name takes
		// part in the CRC.
		ds.setName("b");
		assertFalse(sec.checkDicCRC(ds));
	}
}
