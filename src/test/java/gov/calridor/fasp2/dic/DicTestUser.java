/*
 * Shared helper for the dictionary tests. login starts the webapp, logs the seeded administrator
 * in through the user service for year 2024, wraps the result with YEAR and PROVINCE properties,
 * and registers it with SecureUtil under a fixed token. bean looks a service up by name in the
 * same context.
 */
package gov.calridor.fasp2.dic;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.ca.user.service.IUserService;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;
import gov.calridor.fasp2.sec.syncuserinfo.UserInfo;

/** Starts the webapp and makes the seeded administrator the current user of the calling thread. */
public class DicTestUser {

	public static void login() throws Exception {
		// The server has to be running before ServiceFactory can hand out the user service.
		WebAppServer.start();
		UserDTO u = ((IUserService) ServiceFactory.getBean("fasp2.ca.user.service")).login("87_sys_admin", "1", 2024, null);
		UserInfo ui = new UserInfo(u);
		// YEAR is set as an Integer and PROVINCE as a String.
		ui.setProperty("YEAR", 2024);
		ui.setProperty("PROVINCE", "87");
		SecureUtil.setUserInfo(ui, "0A1B2C3D4E5F60718293A4B5C6D7E8F9TESTUSER");
	}

	/**
	 * Returns Object, so the caller casts, and a wrong cast fails with ClassCastException.
	 */
	public static Object bean(String name) {
		return ServiceFactory.getBean(name);
	}
}
