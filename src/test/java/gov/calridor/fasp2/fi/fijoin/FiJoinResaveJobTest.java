/*
 * Saves the 2024 join for division 8702 twice through the join RPC with two different addresses.
 * It expects the second save to succeed and the stored joinip to be the second address, so saving
 * again updates the existing join.
 */
package gov.calridor.fasp2.fi.fijoin;

import static org.junit.Assert.assertEquals;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.sec.LoginFilterTest;

/** A partner join saved again takes the new address. */
public class FiJoinResaveJobTest {
	@Test
	public void joinSavedAgainTakesTheNewAddress() throws Exception {
		String rcp = "/fasp/fi/fijoin/index.rcp?serverid=fasp2.fi.fijoincomponetservice&method=saveFijoinDatas&tokenid=" + LoginFilterTest.login("87_sys_admin", "1");
		WebAppServer.post(rcp, "[{year:'2024',admindivcode:'8702',ip:'127.0.0.1:18702'}]", "text/plain; charset=UTF-8");
		assertEquals("{\"flag\":true}", WebAppServer.post(rcp, "[{year:'2024',admindivcode:'8702',ip:'127.0.0.1:28702'}]", "text/plain; charset=UTF-8").body);
		// Reads through the fasp2datasource bean. queryForObject also shows there is only one row
		// with code FI87022024, since it throws when more than one matches.
		JdbcTemplate db = new JdbcTemplate((DataSource) ServiceFactory.getBean("fasp2datasource"));
		assertEquals("127.0.0.1:28702", db.queryForObject("select joinip from fasp_t_fijoin where code = 'FI87022024'", String.class));
	}
}
