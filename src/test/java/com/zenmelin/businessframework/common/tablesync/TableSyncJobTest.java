/*
 * Tests table sync against the running server's database, which both tests share through db. One
 * test registers a table, then publishes a newer version in the global version cache and checks
 * that this node catches up. The other saves a row twice through the sync database service into a
 * table defined in code.
 */
package com.zenmelin.businessframework.common.tablesync;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.zenmelin.businessframework.common.tablesync.bo.WritableColumn;
import com.zenmelin.businessframework.common.tablesync.bo.WritableObject;
import com.zenmelin.businessframework.common.tablesync.bo.WritableSet;
import com.zenmelin.businessframework.common.tablesync.bo.WritableTable;
import com.zenmelin.businessframework.common.tablesync.service.DBService;
import com.zenmelin.businessframework.common.tablesync.service.ITableSyncManager;
import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

/** A table taken into sync, a newer published version pulled, and a missing table made to fit. */
public class TableSyncJobTest {
	private static JdbcTemplate db;

	@BeforeClass
	public static void start() throws Exception {
		WebAppServer.start();
		db = new JdbcTemplate((javax.sql.DataSource) ServiceFactory.getBean("dataSource"));
	}

	@Test
	public void syncTable() throws Exception {
		ITableSyncManager manager = (ITableSyncManager) ServiceFactory.getBean("fasp2.tablesync.manager");
		// Registering the table in lower case records it under the upper-case name with version 2.
		manager.addTable("t_tabsynctest");
		assertEquals(2, db.queryForInt("select dbversion from fw_t_tabersion where tablename = 'T_TABSYNCTEST'"));
		// another node publishes version 3: this node takes the rows above its version, and the version
		Map v = new HashMap();
		v.put("TABLENAME", "T_TABSYNCTEST");
		v.put("DBVERSION", new BigDecimal(3));
		((ICacheService) ServiceFactory.getBean("fasp2.tablesync.globletabversion")).put("T_TABSYNCTEST", v);
		// After the cache entry holds 3, both the returned current version and the stored version
		// must be 3.
		assertEquals(3, manager.getCurrentTableVersion("T_TABSYNCTEST"));
		assertEquals(3, db.queryForInt("select dbversion from fw_t_tabersion where tablename = 'T_TABSYNCTEST'"));
	}

	@Test
	public void saveMakesTable() throws Exception {
		DBService dbs = (DBService) ServiceFactory.getBean("fasp2.tablesync.dbservice");
		WritableTable t = new WritableTable("T_TABSYNCCOPY");
		t.addColumn(WritableColumn.newVarcharColumn("GUID", 40));
		t.addColumn(WritableColumn.newNumberColumn("AMT", 10, 2));
		// GUID is the key, so a second save of the same GUID must replace the row rather than add
		// one.
		t.addKeyColumn("GUID");
		Map row = new HashMap();
		// The quote inside the key value must survive the save; the check query doubles it, as SQL
		// requires.
		row.put("GUID", "a'1");
		row.put("AMT", new BigDecimal("1.50"));
		WritableSet set = new WritableSet(t, null);
		set.addObject(WritableObject.newWritableObject("T_TABSYNCCOPY", row));
		dbs.saveObjects(set);
		row.put("AMT", new BigDecimal("2.25"));
		dbs.saveObjects(set);
		// Two saves leave one row, holding the second amount, 2.25.
		assertEquals(1, db.queryForInt("select count(*) from t_tabsynccopy"));
		assertEquals(new BigDecimal("2.25"), db.queryForObject("select amt from t_tabsynccopy where guid = 'a''1'", BigDecimal.class));
	}
}
