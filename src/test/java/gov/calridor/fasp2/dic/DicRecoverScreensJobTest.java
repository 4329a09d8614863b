/*
 * Registers a table with one column under app w37, then loads the table and column recover screens
 * with a login token and checks that they list both by code and name. It then deletes the table
 * through the table component and queries the recover service with a where fragment passed under
 * the sql key. It recovers the logged row by its guid and reads the table back to confirm that its
 * name and column return. The lookups expect exactly one logged deletion, which comes from the
 * delete call just before, so the steps must run in this order.
 */
package gov.calridor.fasp2.dic;

import static gov.calridor.fasp2.dic.DicJobsTest.map;
import static gov.calridor.fasp2.dic.DicTestUser.bean;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;

import gov.calridor.fasp2.dic.table.componentservice.DicTableComponetService;
import gov.calridor.fasp2.dic.table.componentservice.DicTableRecoverComponetService;
import gov.calridor.fasp2.dic.table.componentservice.DicTableRegComponetService;
import gov.calridor.fasp2.dic.table.componentservice.DictableRecoverColCompontService;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.server.log.dto.DicTableLogDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.sec.LoginFilterTest;

/** The table and column recover screens list the logged tables and columns with their names; a deleted table is recovered. */
public class DicRecoverScreensJobTest {

	@Test
	public void recoverScreensListLoggedTablesAndColumns() throws Exception {
		DicTestUser.login();
		assertTrue(((DicTableRegComponetService) bean("fasp2.dic.table.regservice")).savereg(map("dictable",
				map("tablecode", "W37_T_RECOVER", "code", "W37_T_RECOVER", "name", "恢复表"), "objecttype", "1", "appid", "w37",
				"exptable", Arrays.asList(), "expcolname", Arrays.asList(), "columns", Arrays.asList(map("columncode", "W37COL", "deid", "10001", "name", "恢复列")))));
		// The .page requests go through the web server and need their own login token, separate
		// from the direct bean calls.
		String token = LoginFilterTest.login("87_sys_admin", "1");
		WebAppServer.Response tables = WebAppServer.get("/fasp/dic/table/recover.page?tokenid=" + token);
		assertEquals(200, tables.status);
		assertTrue(tables.body, tables.body.contains("\"itemid\":\"W37_T_RECOVER\"") && tables.body.contains("\"name\":\"恢复表\""));
		WebAppServer.Response cols = WebAppServer.get("/fasp/dic/table/recovercol.page?tokenid=" + token);
		assertEquals(200, cols.status);
		assertTrue(cols.body, cols.body.contains("\"itemid\":\"W37COL\"") && cols.body.contains("\"name\":\"恢复列\""));
		// deleted through the table list, listed for recovery (with and without a where text), recovered with its column
		assertTrue(((DicTableComponetService) bean("fasp2.dic.table.cmpservice")).delDictable("W37_T_RECOVER", "1"));
		DicTableRecoverComponetService recover = (DicTableRecoverComponetService) bean("fasp2.dic.table.recoverservice");
		// The sql value is a where fragment; matching one tablecode must return exactly the one
		// deletion just logged.
		List<DicTableLogDTO> deleted = recover.getRecoverDatas(map("sql", " tablecode = 'W37_T_RECOVER' "));
		assertEquals(1, deleted.size());
		// a filter with or stays within the deleted tables, and within the deleted columns held in store
		String either = " tablecode = 'W37_T_RECOVER' or tablecode = 'W37_T_NONE' ";
		assertEquals(1, recover.getRecoverDatas(map("sql", either)).size());
		assertEquals(0, ((DictableRecoverColCompontService) bean("fasp2.dic.table.recovercolservice")).getRecoverDatas(map("sql", either)).size());
		// An empty map sends no filter. The deleted entry must still appear, found by its guid in
		// the list's toString.
		assertTrue(recover.getRecoverDatas(new HashMap()).toString().contains("guid=" + deleted.get(0).getGuid()));
		// A flag of "1" in the returned map marks the recovery as done; previousversion is passed
		// as "1".
		assertEquals("1", recover.recoverTable(map("guid", deleted.get(0).getGuid(), "previousversion", "1")).get("flag"));
		DicTableDTO back = ((IDicTableQueryService) bean("fasp2.dictable.queryService")).getDicTable("W37_T_RECOVER");
		assertEquals("恢复表", back.getName());
		assertEquals("W37COL", back.getListCol().iterator().next().getColumncode());
	}
}
