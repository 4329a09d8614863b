/*
 * Saves a partner join and runs the v1 user sync on it through the user-contrast RPC, then checks
 * the schema. The old T_CAUSER rows survive as T_CAUSER_DEL, and T_CAUSER becomes a view that
 * selects from FASP_T_CAUSER. Each test uses its own division (8703 or 8704). Its finally block
 * drops the view and renames the table back, so T_CAUSER is a plain table again for later tests.
 */
package gov.calridor.fasp2.fi.fiusercontrast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.sec.LoginFilterTest;

/** Syncing the FASP 1.0 users of a partner join keeps their table as T_CAUSER_DEL (RENAME) under a view of the local users. */
public class FiUserSyncJobTest {
	private static final String TEXT = "text/plain; charset=UTF-8";

	@Test
	public void syncRenamesTheUserTableAndViewsTheLocalUsers() throws Exception {
		String token = LoginFilterTest.login("87_sys_admin", "1");
		WebAppServer.post("/fasp/fi/fijoin/index.rcp?serverid=fasp2.fi.fijoincomponetservice&method=saveFijoinDatas&tokenid=" + token,
				"[{year:'2024',admindivcode:'8703',ip:'127.0.0.1:18703'}]", TEXT);
		JdbcTemplate db = new JdbcTemplate((DataSource) ServiceFactory.getBean("fasp2datasource"));
		String guid = db.queryForObject("select guid from fasp_t_fijoin where code = 'FI87032024'", String.class);
		// Counted before the sync, so the renamed table can be checked to hold the same number of
		// rows.
		int users = db.queryForObject("select count(*) from T_CAUSER", Integer.class);
		try {
			assertEquals("{\"flag\":true}", WebAppServer.post("/fasp/fi/fiusercontrast/index.rcp?serverid=fasp2.fi.fiusercontrastcomponetservice"
					+ "&method=syncFasp1PlateUsers&tokenid=" + token, "[{guid:'" + guid + "'}]", TEXT).body);
			assertEquals(users, db.queryForObject("select count(*) from T_CAUSER_DEL", Integer.class).intValue());
			// The view text comes from the database's INFORMATION_SCHEMA.VIEWS. The quoted table
			// name in it shows that the view reads FASP_T_CAUSER.
			String view = db.queryForObject("select VIEW_DEFINITION from INFORMATION_SCHEMA.VIEWS where TABLE_NAME = 'T_CAUSER'", String.class);
			assertTrue(view, view.contains("\"FASP_T_CAUSER\""));
		} finally {
			// the other v1 jobs of this server read the users' table
			db.execute("drop view if exists T_CAUSER");
			// The view has to be dropped first, because the table cannot take the name T_CAUSER
			// while the view holds it.
			db.execute("alter table T_CAUSER_DEL rename to T_CAUSER");
		}
	}

	@Test
	public void syncRunAgainRebuildsTheView() throws Exception {
		String token = LoginFilterTest.login("87_sys_admin", "1");
		WebAppServer.post("/fasp/fi/fijoin/index.rcp?serverid=fasp2.fi.fijoincomponetservice&method=saveFijoinDatas&tokenid=" + token,
				"[{year:'2024',admindivcode:'8704',ip:'127.0.0.1:18704'}]", TEXT);
		JdbcTemplate db = new JdbcTemplate((DataSource) ServiceFactory.getBean("fasp2datasource"));
		String guid = db.queryForObject("select guid from fasp_t_fijoin where code = 'FI87042024'", String.class);
		String sync = "/fasp/fi/fiusercontrast/index.rcp?serverid=fasp2.fi.fiusercontrastcomponetservice&method=syncFasp1PlateUsers&tokenid=" + token;
		try {
			// The first sync renames the table and creates the view. The second call below has to
			// succeed with both already in place.
			WebAppServer.post(sync, "[{guid:'" + guid + "'}]", TEXT);
			// T_CAUSER_DEL is there from the first sync
			assertEquals("{\"flag\":true}", WebAppServer.post(sync, "[{guid:'" + guid + "'}]", TEXT).body);
		} finally {
			db.execute("drop view if exists T_CAUSER");
			db.execute("alter table T_CAUSER_DEL rename to T_CAUSER");
		}
	}
}
