package gov.calridor.fasp2.dic;

import static gov.calridor.fasp2.dic.DicJobsTest.map;
import static gov.calridor.fasp2.dic.DicTestUser.bean;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;

import gov.calridor.fasp2.dic.table.componentservice.DicTableRegComponetService;
import gov.calridor.fasp2.sec.LoginFilterTest;

/** The table and column recover screens list the logged tables and columns with their names (issue 37, item 1). */
public class DicRecoverScreensJobTest {

	@Test
	public void recoverScreensListLoggedTablesAndColumns() throws Exception {
		DicTestUser.login();
		assertTrue(((DicTableRegComponetService) bean("fasp2.dic.table.regservice")).savereg(map("dictable",
				map("tablecode", "W37_T_RECOVER", "code", "W37_T_RECOVER", "name", "恢复表"), "objecttype", "1", "appid", "w37",
				"exptable", Arrays.asList(), "expcolname", Arrays.asList(), "columns", Arrays.asList(map("columncode", "W37COL", "deid", "10001", "name", "恢复列")))));
		String token = LoginFilterTest.login("87_sys_admin", "1");
		WebAppServer.Response tables = WebAppServer.get("/fasp/dic/table/recover.page?tokenid=" + token);
		assertEquals(200, tables.status);
		assertTrue(tables.body, tables.body.contains("\"itemid\":\"W37_T_RECOVER\"") && tables.body.contains("\"name\":\"恢复表\""));
		WebAppServer.Response cols = WebAppServer.get("/fasp/dic/table/recovercol.page?tokenid=" + token);
		assertEquals(200, cols.status);
		assertTrue(cols.body, cols.body.contains("\"itemid\":\"W37COL\"") && cols.body.contains("\"name\":\"恢复列\""));
	}
}
