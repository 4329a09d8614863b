/*
 * Tests the table check of the table component. It compares each table registered for an app with
 * the database and returns a map keyed by table code, holding a status string under the code and a
 * message under the code plus msg. Each test logs in the test user first. The tests also register
 * a table that has no physical table, and register an already registered code a second time. That
 * second registration must throw and leave the stored owner app unchanged.
 */
package gov.calridor.fasp2.dic;

import static gov.calridor.fasp2.dic.DicJobsTest.map;
import static gov.calridor.fasp2.dic.DicTestUser.bean;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import gov.calridor.fasp2.dic.table.appexception.DicTableAppException;
import gov.calridor.fasp2.dic.table.componentservice.DicTableComponetService;
import gov.calridor.fasp2.dic.table.componentservice.DicTableRegComponetService;

/** Registered tables checked against the database by app, and a table registered twice. */
public class DicTableCheckJobTest {

	@Before
	public void login() throws Exception {
		DicTestUser.login();
	}

	@Test
	public void tablesOfAnAppAreCheckedAgainstTheDatabase() throws Exception {
		DicTableComponetService s = (DicTableComponetService) bean("fasp2.dic.table.cmpservice");
		// gl's tables exist with the columns registered
		assertEquals(0, s.checkDatasByAppid(map("appid", "gl")).size());
		// fasp's FW_T_ADMINDIV exists, with more columns than are registered
		Map r = s.checkDatasByAppid(map("appid", "fasp"));
		// Status "2" goes with the unregistered-columns message. A missing key, as for the agency
		// table below, means no difference was found.
		assertEquals("2", r.get("FW_T_ADMINDIV"));
		assertEquals("存在未注册的列", r.get("FW_T_ADMINDIVmsg"));
		// the agency table's AGENCYLEVEL, added by db/v2portal.sql, is registered with it
		assertNull(r.get("FASP_T_PUBAGENCY"));
	}

	@Test
	public void aRegisteredTableWithoutItsPhysicalTableIsReported() throws Exception {
		HashMap<String, Object> reg = map("dictable", map("tablecode", "W33_T_GONE", "code", "W33_T_GONE", "name", "无物理表"),
				"objecttype", "1", "appid", "w33", "exptable", Arrays.asList(), "expcolname", Arrays.asList(),
				"columns", Arrays.asList(map("columncode", "GUID", "deid", "10001", "name", "唯一标识")));
		assertTrue(((DicTableRegComponetService) bean("fasp2.dic.table.regservice")).savereg(reg));
		Map r = ((DicTableComponetService) bean("fasp2.dic.table.cmpservice")).checkDatasByAppid(map("appid", "w33"));
		// Status "3" goes with the missing-physical-table message; W33_T_GONE is only registered
		// here, never created in the database.
		assertEquals("3", r.get("W33_T_GONE"));
		assertEquals("物理表不存在", r.get("W33_T_GONEmsg"));
	}

	@Test
	public void aTableRegisteredTwiceIsRefused() throws Exception {
		HashMap<String, Object> reg = map("dictable", map("tablecode", "FASP_T_PUBACCOUNT", "code", "FASP_T_PUBACCOUNT", "name", "会计科目"),
				"objecttype", "1", "appid", "gl", "exptable", Arrays.asList(), "expcolname", Arrays.asList(),
				"columns", Arrays.asList(map("columncode", "GUID", "deid", "10001", "name", "唯一标识")));
		try {
			((DicTableRegComponetService) bean("fasp2.dic.table.regservice")).savereg(reg);
			fail("registered twice");
		} catch (DicTableAppException e) {
			assertEquals("11001011", e.getCode());
			// The message embeds the cached table object, including its isshow:false field.
			assertTrue(e.getMessage(), e.getMessage().contains("该表在缓存中已存在,dicTable对象信息:{") && e.getMessage().contains("isshow:false"));
		}
		JdbcTemplate db = new JdbcTemplate((javax.sql.DataSource) bean("dataSource"));
		// The refused registration under gl must leave the row owned by fasp.
		assertEquals("fasp", db.queryForObject("select APPID from FASP_T_DICTABLE where TABLECODE = 'FASP_T_PUBACCOUNT'", String.class));
	}
}
