package gov.calridor.fasp2.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;

import gov.calridor.fasp2.sec.LoginFilterTest;

/** The home page of a system administrator: the region level of the login (4-argument INSTR), its admin menus under their ancestors. */
public class HomeMenuJobTest {

	@Test
	public void adminMenusAreListedUnderTheirAncestor() throws Exception {
		WebAppServer.Response home = WebAppServer.get("/fasp/home.page?tokenid=" + LoginFilterTest.login("87_sys_admin", "1"));
		assertEquals(200, home.status);
		String menus = home.body.replaceAll("(?s).*configsubmenu=(\\{[^\\n]*?\\});.*", "$1");
		assertTrue(menus, menus.matches(".*\"name\":\"平台管理\".*\"child\":\\[.*\"name\":\"缓存与日志\".*\"child\":\\[.*\"name\":\"缓存管理\".*"));
	}
}
