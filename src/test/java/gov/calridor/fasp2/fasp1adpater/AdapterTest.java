/*
 * Checks the beans that connect the v2 dictionary to the v1 tables by calling them straight from
 * the application context once the embedded server is up. A table lookup through the adapter
 * returns the v1 key column, but createTable is refused with an AppException. The element-code
 * sync writes v2 code maps for EXPFUNC into t_pubexpfunc, and the tests read them back through a
 * shared JdbcTemplate. Code writes are checked both for a root code and for a child code whose
 * parent guid becomes a numeric superid.
 */
package gov.calridor.fasp2.fasp1adpater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.table.bpo.ITableService;
import gov.calridor.fasp2.fasp1adpater.dic.IElementCodeSync;

/** The v1 dictionary adapter: v1 reads pass through, v1 table writes are refused, v2 codes reach the v1 code table. */
public class AdapterTest {
	/**
	 * Shared by all tests and built once in start from the dataSource bean, so the queries read
	 * the same database the adapter writes to.
	 */
	private static JdbcTemplate db;

	@BeforeClass
	public static void start() throws Exception {
		WebAppServer.start();
		db = new JdbcTemplate((javax.sql.DataSource) ServiceFactory.getBean("dataSource"));
	}

	@Test
	public void tablesAreReadFromV1AndNotChangedThere() throws Exception {
		ITableService tables = (ITableService) ServiceFactory.getBean("fasp2.fasp1adpater.dic.tablebpo");
		assertEquals("ITEMID", tables.findTableByCode("T_PUBEXPFUNC").getKeycolumn());
		try {
			// Even an empty list of tables is refused. fail() makes a normal return count as a
			// test failure.
			tables.createTable(new ArrayList());
			fail();
		} catch (AppException e) {
			// The refusal is identified by its error code, not its message text.
			assertEquals("000000000", e.getCode());
		}
	}

	@Test
	public void codeIsWrittenIntoTheV1CodeTable() throws Exception {
		IElementCodeSync sync = (IElementCodeSync) ServiceFactory.getBean("fasp2.fasp1adpater.dic.elementcodesyncbpo");
		Map<String, Object> code = new HashMap<String, Object>();
		// Each code is a map of column values. Here superguid '0' with levelno 1 makes a root
		// code, unlike the child test below, where superguid names a parent.
		code.put("guid", "G206");
		code.put("code", "206");
		code.put("name", "science");
		code.put("superguid", "0");
		code.put("levelno", 1);
		code.put("isleaf", 1);
		List<Map<String, Object>> codes = new ArrayList<Map<String, Object>>();
		codes.add(code);
		sync.createElementCode("EXPFUNC", codes);
		// The row is found again by its v2 guid, so the guid is kept as a column of the v1 table.
		assertEquals("science", db.queryForObject("select name from t_pubexpfunc where guid = 'G206'", String.class));
	}

	@Test
	public void childCodeIsWrittenUnderItsParentsItemid() throws Exception {
		IElementCodeSync sync = (IElementCodeSync) ServiceFactory.getBean("fasp2.fasp1adpater.dic.elementcodesyncbpo");
		Map<String, Object> code = new HashMap<String, Object>();
		code.put("guid", "G20102");
		code.put("code", "20102");
		code.put("name", "courts");
		// The parent is named by its v2 guid G201, while the v1 table links by the parent's
		// numeric itemid. The adapter has to translate one into the other for superid.
		code.put("superguid", "G201");
		code.put("levelno", 2);
		code.put("isleaf", 1);
		List<Map<String, Object>> codes = new ArrayList<Map<String, Object>>();
		codes.add(code);
		sync.createElementCode("EXPFUNC", codes);
		// the parent public services (guid G201) has itemid 1
		assertEquals(1, db.queryForInt("select superid from t_pubexpfunc where guid = 'G20102'"));
	}
}
