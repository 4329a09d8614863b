package gov.calridor.fasp2.portal.component.login;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;

/** A portal login writes its login log (with the caller's address); the user log screen reads it back. */
public class PortalLoginLogJobTest {

	@Test
	public void loginIsLogged() throws Exception {
		String image = WebAppServer.get("/x.rcp?serverid=portal.login&method=getValidateCode").cookie;
		String token = WebAppServer.post("/x.rcp?serverid=portal.login&method=portallogin",
				"[{usercode:'87_sys_admin',pw:'1',validatecode:'" + WebAppServer.checkCode(image) + "'}]", "text/plain", image).body;
		assertTrue(token, token.startsWith("\"0A1B2C3D4E5F60718293A4B5C6D7E8F9"));
		// LogThread hands the log on, LogSaveThread writes its batch 10 s after the last row
		Thread.sleep(13000);
		String logs = WebAppServer.post("/x.rcp?serverid=portal.userlog&method=getUserlog", "[{type:1}]", "text/plain").body;
		assertTrue(logs, logs.contains("\"userguid\":\"0A1B2C3D4E5F60718293A4B5C6D7E8F9\"")
				&& logs.contains("\"loginresult\":0") && logs.contains("\"clientip\":\"127.0.0.1\""));
	}
}
