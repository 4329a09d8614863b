/*
 * Exercises the static, per-thread MultiDataSource context: which data source and year the thread
 * uses, and how GovYearService reads year, government and database code from it. Both the context
 * and the government map are static, so each test starts with a cleared context, and the map and
 * context are reset after it.
 */
package gov.calridor.framework.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.Connection;
import java.util.Collections;
import java.util.HashMap;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.framework.govyear.GovYearService;

/** The v1 "dataSource": the data source and year of the current thread, and the government-year lookup. */
public class MultiDataSourceTest {
	/**
	 * Name of the 2024 data source the started server registers. The lookups below compare against
	 * it.
	 */
	private static final String DS2024 = "2024;fasp;001;default";

	@Before
	public void start() throws Exception {
		WebAppServer.start();
		MultiDataSource.cleanupUserContext();
	}

	@After
	public void cleanup() {
		MultiDataSource.setGovs(new HashMap());
		MultiDataSource.cleanupUserContext();
	}

	@Test
	public void loginYearRoutesAndAChangedYearIsReset() throws Exception {
		MultiDataSource.setLoginDS("2024");
		assertEquals(DS2024, MultiDataSource.getCurrentDSName());
		assertEquals(2024, GovYearService.getGovyear("T_PUBEXPFUNC"));
		assertEquals("11", GovYearService.getDBCode());

		// Changing to a year with no data source keeps the login year but leaves no current name.
		MultiDataSource.changeYear(2023);
		assertNull("no data source of that year", MultiDataSource.getCurrentDSName());
		assertEquals(2023, GovYearService.getGovyear("T_PUBEXPFUNC"));
		assertEquals(2024, MultiDataSource.findLoginYear());
		// an unknown year reads the first data source
		Connection conn = ((DataSource) ServiceFactory.getBean("dataSource")).getConnection();
		conn.close();

		// resetYear goes back to the login year, which restores both the name and the current
		// year.
		MultiDataSource.resetYear();
		assertEquals(DS2024, MultiDataSource.getCurrentDSName());
		assertEquals(2024, MultiDataSource.findCurrentYear());
	}

	@Test
	public void sharedDatabaseRoutesByYearAndGovernment() {
		// Keys of the government map are year;govid, here 2024;7, so 2025 with government 7 finds
		// nothing.
		MultiDataSource.setGovs(Collections.singletonMap("2024;7", DS2024));
		MultiDataSource.setLoginDS(2024, 7);
		assertEquals(DS2024, MultiDataSource.getCurrentDSName());
		assertEquals("2024;7", MultiDataSource.getYearGov());
		assertEquals(7, GovYearService.getGovid("T_PUBEXPFUNC"));
		assertEquals("shared databases have no code", "0", GovYearService.getDBCode());
		assertNull(MultiDataSource.findDS(2025, 7));
	}
}
