/*
 * Logs in once and opens each screen of a fixed list by GET on its .page URL. Every screen must
 * answer 200 and contain a marker text that its loaded data or page script puts in the body.
 */
package gov.calridor.fasp2.fw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;

import gov.calridor.fasp2.sec.LoginFilterTest;

/** The screens open after login and carry what their components loaded. */
public class PlatformPagesTest {

	@Test
	public void screensOpenAfterLogin() throws Exception {
		String token = LoginFilterTest.login("87_sys_admin", "1");
		// Each row pairs a page path with a text expected in its body; for example, /fasp/sysyp
		// must show defYear 2024. The path also serves as the assertion message.
		String[][] pages = { { "/fasp/fw/timer/schedulerinit", "DICDSSYNC" }, { "/fasp/sysdomain", "/fasp/sysdomain/sysdomain" },
				{ "/fasp/sysdatasource", "\"code\":\"None\"" }, { "/fasp/sysyp", "\"defYear\":\"2024\"" }, { "/fasp/systemset", "/fasp/systemset/systemset" },
				{ "/fasp/databak", "fasp2.fw.databak.systemset" }, { "/fasp/sqllog/data/index", "var configsqlLogId=" },
				{ "/fasp/log/user/manage/index", "87_sys_admin" }, { "/fasp/operatelog/saveindex", "testsaveLog" },
				{ "/fasp/mu/dataType/index", "MUTYPE01" }, { "/fasp/mu/dataInfo/index", "FASP_T_MUDATAINFO" },
				{ "/fasp/mu/normcontrol/versioncontrast", "var configversioncontrast=" }, { "/fasp/mu/dataPublish/index", "FASP_T_MUPUBLISHINFO" },
				{ "/fasp/mu/datacollect/index", "FASP_T_MUDATASCHEDULER" } };
		for (String[] p : pages) {
			WebAppServer.Response page = WebAppServer.get(p[0] + ".page?tokenid=" + token);
			// The status is checked before the body, so a page that fails to open is reported as
			// such, not as a missing marker.
			assertEquals(p[0], 200, page.status);
			assertTrue(p[0], page.body.contains(p[1]));
		}
	}
}
