package gov.calridor.fasp2.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;

/** Login at /common/login and the request filter (free URLs, pages that need a login). */
public class LoginFilterTest {

	private static final String LOGIN = "/common/login.rcp?serverid=/common/login/loginId&method=login";

	/**
	 * Logs a user in through the login page's component, with the code of its code image as the page
	 * shows it; the answer's value is the token or an error code.
	 */
	public static String login(String code, String password) throws Exception {
		String image = WebAppServer.get("/common/login.rcp?serverid=/common/login/loginId&method=getValidateCode").cookie;
		String body = WebAppServer.post(LOGIN, "[{usercode:'" + code + "',standingstr:'" + password + "',validatecode:'"
				+ WebAppServer.checkCode(image) + "'}]", "text/plain; charset=UTF-8", image).body;
		return body.replaceAll(".*\"value\":\"([^\"]*)\".*", "$1");
	}

	@Test
	public void seededAdminLogsIn() throws Exception {
		String token = login("87_sys_admin", "1");
		assertEquals(40, token.length());
		assertEquals("11010003", login("87_sys_admin", "2"));
		assertEquals("11010000", login("nobody", "1"));
		WebAppServer.Response home = WebAppServer.get("/common/home.page?tokenid=" + token);
		assertEquals(200, home.status);
		assertTrue(home.body.contains("\"pageurl\":\"/common/home\""));
	}

	@Test
	public void loginTakesTheCodeOfItsImageOnce() throws Exception {
		String image = WebAppServer.get("/common/login.rcp?serverid=/common/login/loginId&method=getValidateCode").cookie;
		String right = "[{usercode:'87_sys_admin',standingstr:'1',validatecode:'" + WebAppServer.checkCode(image) + "'}]";
		assertTrue(WebAppServer.post(LOGIN, "[{usercode:'87_sys_admin',standingstr:'1'}]", "text/plain").body.contains("11010005"));
		assertTrue(WebAppServer.post(LOGIN, "[{usercode:'87_sys_admin',standingstr:'1',validatecode:'x'}]", "text/plain", image).body.contains("11010005"));
		// the wrong try spent the code: the image's code no longer logs in
		assertTrue(WebAppServer.post(LOGIN, right, "text/plain", image).body.contains("11010005"));
	}

	@Test
	public void codeImageAsTextComesWithoutItsCode() throws Exception {
		WebAppServer.Response image = WebAppServer.post("/common/login.rcp?serverid=/common/login/loginId&method=getValidateCodeString", "[]", "text/plain");
		// a JPEG under a fixed key; the code stays in the session
		assertTrue(image.body, image.body.startsWith("{\"img\":\"/9j/"));
		String token = WebAppServer.post(LOGIN, "[{usercode:'87_sys_admin',standingstr:'1',validatecode:'" + WebAppServer.checkCode(image.cookie) + "'}]",
				"text/plain", image.cookie).body;
		assertTrue(token, token.contains("\"value\":\"0A1B2C3D4E5F60718293A4B5C6D7E8F9"));
	}

	@Test
	public void freeUrlOrLogin() throws Exception {
		// a URL of FASP_T_SECURLFILTER passes without a token
		assertEquals(200, WebAppServer.get("/common/login.page").status);
		// a page of a local app needs the token of a live login
		assertEquals(500, WebAppServer.get("/common/home.page").status);
		assertEquals(500, WebAppServer.get("/fasp/region/ca/fiscalrole/index.page").status);
		assertEquals(500, WebAppServer.get("/common/home.page?tokenid=0A1B2C3D4E5F60718293A4B5C6D7E8F9XXXXXXXX").status);
		assertEquals(200, WebAppServer.get("/fasp/region/ca/fiscalrole/index.page?tokenid=" + login("87_sys_admin", "1")).status);
	}
}
