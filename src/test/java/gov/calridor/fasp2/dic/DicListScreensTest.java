/*
 * Logs in as the seeded system administrator, then requests each configured list screen as a .page
 * with that token. Each screen must answer 200 and its body must hold one expected fragment,
 * mostly a column code in the JSON the screen emits.
 */
package gov.calridor.fasp2.dic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;

import gov.calridor.fasp2.sec.LoginFilterTest;

/** Screens whose lists are set in FW_T_UITABLE/FW_T_UICOLUMN open after login and carry their columns (and rows). */
public class DicListScreensTest {

	@Test
	public void seededListScreensOpen() throws Exception {
		String token = LoginFilterTest.login("87_sys_admin", "1");
		// Each pair is a screen path without its suffix and a text the body must contain; the
		// first pair expects a table code instead of a column entry.
		String[][] pages = { { "/fasp/dic/dataset/index", "FASP_T_PUBAGENCY" }, { "/fasp/dic/table/index", "\"colcode\":\"dbtabname\"" },
				{ "/fasp/dic/dicquery/sysinfo/index", "\"colcode\":\"sysfullname\"" },
				{ "/fasp/data/exchange/webservice/index", "\"colcode\":\"method\"" },
				{ "/fasp/dicnorm/versionconstrasds", "\"colcode\":\"changetype\"" },
				{ "/fasp/dicnorm/provincialsend", "\"colcode\":\"presentversion\"" }, { "/fasp/dicnorm/municipalsend", "\"colcode\":\"presentversion\"" },
				{ "/common/fudsmanager/logmanager", "\"colcode\":\"opertype\"" } };
		for (String[] p : pages) {
			WebAppServer.Response page = WebAppServer.get(p[0] + ".page?tokenid=" + token);
			assertEquals(p[0], 200, page.status);
			assertTrue(p[0], page.body.contains(p[1]));
		}
	}
}
