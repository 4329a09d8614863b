/*
 * Sends a version report map as app upVersion and lets VersionBPO.downVersion store it in
 * T_SYSVERSION_LOWER by region. upVersion then sends this installation's own report, which is read
 * back as downVersion with its area code, after which that queue is empty. An app code that is not
 * registered for sending is refused with code "0".
 */
package gov.calridor.fasp.nxch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.mt.version.IVersionBPO;
import gov.calridor.fasp.nxch.service.IxchMessageService;

import java.util.HashMap;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

/** Message exchange over the JMS node, carrying the version reports of maintenance. */
public class MessageExchangeTest {

	@BeforeClass
	public static void start() throws Exception {
		WebAppServer.start();
	}

	@Test
	public void versionReportSentIsReceivedAndStored() throws Exception {
		IxchMessageService xch = (IxchMessageService) ServiceFactory.getBean("fasp.nxch.XchMessageBPO");
		HashMap report = new HashMap();
		report.put("region", "city 8702");
		report.put("updatedate", "2024-06-15");
		report.put("version", "1.4.19.2");
		// The report map is the message body, keyed by region, date and version.
		xch.sendMessage("upVersion", report);
		IVersionBPO v = (IVersionBPO) ServiceFactory.getBean("fasp.mt.VersionBPO");
		v.downVersion();
		JdbcTemplate db = new JdbcTemplate((DataSource) ServiceFactory.getBean("fasp2datasource"));
		assertEquals("1.4.19.2", db.queryForObject("select VERSION from T_SYSVERSION_LOWER where REGION = 'city 8702'", String.class));
		// this installation's own report goes out the same way
		v.upVersion();
		// Exactly one message is waiting, carrying this node's area code "87"; the null that
		// follows shows none remain.
		assertEquals("87", ((java.util.Map) xch.receiveMessage("downVersion")).get("areaCode"));
		assertNull(xch.receiveMessage("downVersion"));
		// Counts every row of T_XCHMESSAGELOG, so it holds only while the other tests delete the
		// log rows they create, as their cleanup does.
		assertEquals(4, db.queryForObject("select count(*) from T_XCHMESSAGELOG", Integer.class).intValue());
	}

	@Test
	public void unregisteredAppIsRefused() throws Exception {
		try {
			((IxchMessageService) ServiceFactory.getBean("fasp.nxch.XchMessageBPO")).sendMessage("nosuchapp", "x");
			fail();
		} catch (AppException e) {
			assertEquals("0", e.getCode());
		}
	}
}
