/*
 * Checks v1 login on the in-process identity bean, then makes one name lookup through the Hessian
 * endpoint at the base URL that WebAppServer.start() returns.
 */
package gov.calridor.fasp.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.caucho.hessian.client.HessianProxyFactory;
import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.sec.user.bpo.IUserIdentityService;

/** v1 login (bean fasp.sec.userIdentityBPO, remote /remoting/SEC/UserAuthService). */
public class LoginJobTest {

	/**
	 * Expects login to throw an AppException whose message contains the given code. fail(code)
	 * names the missing code, and its AssertionError is not caught here.
	 */
	private static void refused(IUserIdentityService login, String user, String password, String year, String code) {
		try {
			login.login(user, password, year);
			fail(code);
		} catch (AppException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(code));
		}
	}

	@Test
	public void loginChecksUserPasswordAndYear() throws Exception {
		String base = WebAppServer.start();
		IUserIdentityService login = (IUserIdentityService) ServiceFactory.getBean("fasp.sec.userIdentityBPO");
		// the password as typed; its stored MD5 hash is no password
		assertEquals("administrator", login.login("ADMIN", "1", "2024").getName());
		// A wrong password gives 21002, while an unknown user gives 21001, so the two cases can be
		// told apart.
		refused(login, "admin", "2", "2024", "21002");
		refused(login, "admin", "c4ca4238a0b923820dcc509a6f75849b", "2024", "21002");
		try { // the login by government year (extLogin) alike
			// login2 takes the year as an int.
			login.login2("admin", "c4ca4238a0b923820dcc509a6f75849b", 2024, 0);
			fail();
		} catch (AppException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("21002"));
		}
		refused(login, "nobody", "1", "2024", "21001");
		// For a year the user cannot log in to, the message must contain that year.
		refused(login, "admin", "1", "1999", "1999");
		IUserIdentityService remote = (IUserIdentityService) new HessianProxyFactory().create(IUserIdentityService.class, base + "/remoting/SEC/UserAuthService");
		assertEquals("administrator", remote.findUserName("admin"));
	}
}
