/*
 * Tests the v1 client's admin features against an embedded web server that is started once for the
 * class. Some tests reach services as RPC calls posted to /x.rcp, some call beans taken straight
 * from ServiceFactory, and some send plain HTTP requests to Struts actions. The bean-level tests
 * put user state on the current thread, so they clear it in finally blocks; otherwise a later test
 * on the same thread would start with that user still set. The cookie-based test installs a
 * JVM-wide CookieHandler so the login session carries over to later requests, then resets it to
 * null.
 */
package gov.calridor.fasp.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.IUserBPO;
import gov.calridor.fasp.client.ca.cmpservice.RoleCmpService;
import gov.calridor.fasp.client.system.cmpservice.QuartsCmpService;
import gov.calridor.fasp.client.system.cmpservice.TriggerCmpService;
import gov.calridor.fasp.client.system.cmpservice.TriggerStatusCmpService;
import gov.calridor.fasp.sec.user.bpo.IUserIdentityService;
import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;
import gov.calridor.fasp2.sec.syncuserinfo.UserInfo;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.quartz.Quartz;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.quartz.Trigger;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

/** v1 client: rights admin, Quartz admin, UI config filter and Struts actions. */
public class ClientAdminJobsTest {
	/**
	 * Root URL returned by WebAppServer.start; the redirect test expects the Location header to be
	 * exactly this value plus "/".
	 */
	private static String base;

	@BeforeClass
	public static void start() throws Exception {
		// Runs once before any test, because every test needs the running server.
		base = WebAppServer.start();
	}

	/**
	 * Posts args as a raw text/plain body to /x.rcp, with the target chosen by the serverid and
	 * method query parameters, and returns the body unparsed so assertions can match substrings.
	 * The body doubles as the failure message, so a non-200 answer shows the server's error text.
	 */
	private static String call(String serverid, String method, String args) throws Exception {
		WebAppServer.Response r = WebAppServer.post("/x.rcp?serverid=" + serverid + "&method=" + method, args, "text/plain; charset=UTF-8");
		assertEquals(r.body, 200, r.status);
		return r.body;
	}

	@Test
	public void rightsAdminListsUsersAndGrantsARole() throws Exception {
		// The code is compared lower-cased so the match holds whatever case the login stored it
		// in; the display name must match exactly.
		String users = call("ca.cmpservice.CheckRightCmpService", "findAllUser", "[]");
		assertTrue(users, users.toLowerCase().contains("\"code\":\"admin\"") && users.contains("\"value\":\"administrator\""));
		// The admin's user id serves twice: as the acting user when the clerk is created, and as
		// the user who must be refused the role.
		int admin = ((IUserIdentityService) ServiceFactory.getBean("fasp.sec.userIdentityBPO")).login("admin", "1", "2024").getUserid();
		try {
			RoleCmpService roles = (RoleCmpService) ServiceFactory.getBean("ca.cmpservice.RoleCmpService");
			// saveDatas expects the row under a "maindata" key and returns a list whose first
			// element is the saved row, including the generated roleid.
			Map role = (Map) roles.saveDatas(map("maindata", map("code", "cla1", "name", "cla role", "state", "1", "type", "0", "ispublic", "0"))).get(0);
			String roleid = String.valueOf(role.get("roleid"));
			try {
				// Granting the role to the admin must throw an AppException whose message carries
				// the code 40309; reaching fail means the grant was accepted.
				roles.saveRolerUser(roleid, String.valueOf(admin));
				fail("a role is not granted to its own manager");
			} catch (AppException e) {
				assertTrue(e.getMessage(), e.getMessage().contains("40309"));
			}
			// Uses the fully qualified v1 UserDTO, which is a different class from the imported
			// fasp2 UserDTO used in the Quartz test.
			gov.calridor.fasp.ca.user.UserDTO clerk = new gov.calridor.fasp.ca.user.UserDTO();
			clerk.setCode("cla1");
			clerk.setName("cla clerk");
			clerk.setPassword("1");
			clerk.setUserclsid(2);
			clerk.setState((byte) 1);
			// create returns the DTO with its userid filled in, which the grant below needs.
			clerk = ((IUserBPO) ServiceFactory.getBean("fasp.ca.UserBPOTx")).create(clerk, admin);
			assertEquals("ok", roles.saveRolerUser(roleid, String.valueOf(clerk.getUserid())));
			// The code was set as "cla1" but comes back as "CLA1" from the assignment list, so the
			// stored code is upper-cased.
			assertEquals("CLA1", ((Map) roles.assignUser(roleid).get(0)).get("code"));
			// An empty user-id string clears the role's assigned users before the role itself is
			// deleted.
			roles.saveRolerUser(roleid, "");
			assertEquals("ok", roles.delete(map("roleid", roleid)));
		} finally {
			// Clears the thread-local user and the data-source user context so no login state
			// leaks into other tests.
			SecureUtil.removeLocal();
			MultiDataSource.cleanupUserContext();
		}
	}

	/**
	 * Turns alternating key, value arguments into a raw HashMap; for example, map("a", 1, "b", 2)
	 * gives {a=1, b=2}. A later duplicate key overwrites an earlier one, and an odd number of
	 * arguments throws ArrayIndexOutOfBoundsException on the last key.
	 */
	private static HashMap map(Object... kv) {
		HashMap m = new HashMap();
		for (int i = 0; i < kv.length; i += 2)
			m.put(kv[i], kv[i + 1]);
		return m;
	}

	@Test
	public void anAllFunctionDataRightIsTheRequestersOwn() throws Exception {
		// Saves two rights for role 4242 and menu 2, both with allfunc true: rule 4230 for user 30
		// and rule 4201 for user 1.
		for (String right : new String[] { "ruleid:'4230',userid:'30'", "ruleid:'4201',userid:'1'" }) {
			call("ca.cmpservice.DataRightCmpService", "saveDatas", "[{maindata:{roleid:'4242',funcid:'2',allfunc:'true',alluser:'false'," + right + "}}]");
		}
		// The answer is a JSON string that itself holds JSON text, hence the escaped quotes. Each
		// user gets back their own rule, 4201 for user 1 and 4230 for user 30. The parameter is
		// spelled "useid" as the service reads it.
		assertEquals("\"{\\\"ruleid\\\":4201}\"", call("ca.cmpservice.CheckRightCmpService", "findDatarightByparam", "[{roleid:'4242',useid:'1',menuid:'2'}]"));
		assertEquals("\"{\\\"ruleid\\\":4230}\"", call("ca.cmpservice.CheckRightCmpService", "findDatarightByparam", "[{roleid:'4242',useid:'30',menuid:'2'}]"));
	}

	@Test
	public void quartzJobTriggerPausedAndDeleted() throws Exception { // for a user of 2024
		// Places a fasp2 user with YEAR 2024 on the thread; the trigger group "2024;0" used below
		// begins with that year.
		UserInfo user = new UserInfo(new UserDTO());
		user.setProperty("YEAR", "2024");
		SecureUtil.setUserInfo(user, "cla-quartz-test");
		try {
			// Builds the scheduler over every configured data source only if no earlier code has
			// started one.
			if (Quartz.getScheduler() == null) {
				Quartz q = new Quartz();
				q.setDataSources(MultiDataSource.getDatasources());
				q.init();
			}
			QuartsCmpService jobs = (QuartsCmpService) ServiceFactory.getBean("system.cmpservice.QuartsCmpService");
			jobs.saveDatas(map("maindata", map("name", "cla.job", "jobClass", "gov.calridor.framework.message.AsynchJob")));
			TriggerCmpService triggers = (TriggerCmpService) ServiceFactory.getBean("system.cmpservice.TriggerCmpService");
			// Adds a trigger to the job with repeatcount -1 and interval 60; its start time of
			// 2030 keeps it from firing while the test runs.
			triggers.saveDatas(map("operatetype", "doadd", "job_name", "cla.job", "job_group", null, "maindata", map("name", "cla.hourly",
					"type", "0", "repeatcount", "-1", "repeatinterval", "60", "starttime", "2030-01-01 00:00:00", "endtime", "")));
			TriggerStatusCmpService states = (TriggerStatusCmpService) ServiceFactory.getBean("system.cmpservice.TriggerStatusCmpService");
			// pauseTrigger returns the trigger state rows, and exactly one row is expected here.
			List all = (List) states.pauseTrigger(map("triggerName", "cla.hourly", "groupName", "2024;0"));
			assertEquals(1, all.size());
			// Both sides are compared as strings, so the check holds whatever type the status
			// value has in the map.
			assertEquals(String.valueOf(Trigger.STATE_PAUSED), String.valueOf(((Map) all.get(0)).get("status")));
			assertEquals("ok", jobs.delete("cla.job"));
			// After the delete, no row in the job list may still carry the job's name.
			for (Object job : jobs.findMainListSet())
				assertTrue(!"cla.job".equals(((Map) job).get("name")));
		} finally {
			SecureUtil.removeLocal();
			MultiDataSource.cleanupUserContext();
		}
	}

	@Test
	public void actionWithoutLoginGoesToTheStart() throws Exception { // UIConfigFilter before the actions
		// No cookie handler is set for this request, so it is sent without a session.
		HttpURLConnection con = (HttpURLConnection) new URL(base + "/client/uiSetting_findFunctionButtonListAction.action").openConnection();
		// Redirects are switched off so that the 302 and its Location header can be checked,
		// instead of the page it points to.
		con.setInstanceFollowRedirects(false);
		assertEquals(302, con.getResponseCode());
		assertEquals(base + "/", con.getHeaderField("Location"));
	}

	@Test
	public void configuredListScreenAfterLogin() throws Exception { // filter, cache, tags
		// The CookieManager keeps the session cookie from the login POST and sends it with the
		// GETs that follow; the finally block removes it so other tests do not inherit the
		// session.
		CookieHandler.setDefault(new CookieManager());
		try {
			String in = WebAppServer.post("/client/default.action", "username=admin&password=1&year=2024").body;
			assertTrue(in, in.contains("logged in: administrator"));
			WebAppServer.Response r = WebAppServer.get("/client/list.action");
			assertEquals(r.body, 200, r.status);
			// Both the query button and the table head come from the list screen's stored
			// configuration.
			assertTrue(r.body, r.body.contains("<button id=\"btnquery\">") && r.body.contains("setTableHead([\"serial\",\"CODE\",\"NAME\"])"));
			// a client action gets the request (BaseActionSupport) and the link's config
			String q = WebAppServer.get("/client/advancedQuery_showAdvancedQueryUi.action?srcUrl=/client/list.action&normalQueryUrl=q&originalUrl=o").body;
			// The advanced query page echoes the normalQueryUrl parameter and includes the
			// configuration of the list it was opened from.
			assertTrue(q, q.contains("normalQueryUrl = q") && q.contains("advancedUIConfigElement = {"));
		} finally {
			CookieHandler.setDefault(null);
		}
	}
}
