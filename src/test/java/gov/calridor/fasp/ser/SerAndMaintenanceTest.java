/*
 * Exercises two kinds of server-side bean: the service gateway registry and the maintenance
 * services for data overview, versions and memory. Beans are fetched by name from ServiceFactory
 * in the running web app, which the class starts once. The registry test registers a provider,
 * then registers a service under that provider's id, and then looks the service up by provider
 * code, service code and version. It also writes a call log row. Later assertions count rows that
 * this and the seeded data leave behind.
 */
package gov.calridor.fasp.ser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.mt.data.IDataBPO;
import gov.calridor.fasp.mt.memory.IMemoryBPO;
import gov.calridor.fasp.mt.version.IVersionBPO;
import gov.calridor.fasp.ser.bo.SerBO;
import gov.calridor.fasp.ser.bpo.ISerBPO;
import gov.calridor.fasp.ser.dto.SerCallLogDTO;
import gov.calridor.fasp.ser.dto.SerSerInfoDTO;
import gov.calridor.fasp.ser.dto.SerSpInfoDTO;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

/** Service gateway registry and the maintenance services. */
public class SerAndMaintenanceTest {

	@BeforeClass
	public static void start() throws Exception {
		WebAppServer.start();
	}

	@Test
	public void registeredServiceIsFoundByProviderNameAndVersionAndLogged() throws Exception {
		ISerBPO ser = (ISerBPO) ServiceFactory.getBean("fasp.ser.SerBPO");
		SerSpInfoDTO sp = new SerSpInfoDTO();
		sp.setCode("SP1");
		sp.setName("provider one");
		// The returned DTO is the one that carries the generated id, so sp is reassigned before
		// sp.getId() links the service to it.
		sp = ser.createSerSp(sp);
		SerSerInfoDTO s = new SerSerInfoDTO();
		s.setCode("payquery");
		s.setVersion("1.0");
		s.setSpid(sp.getId());
		s.setUsestatus("1");
		// The returned value is dropped, so the id check below compares against whatever id s
		// holds after this call.
		ser.createSerSer(s);
		// The lookup keys are name (service code), supplier (provider code, not id) and version.
		// All three must match one registered row.
		Map m = new HashMap();
		m.put("name", "payquery");
		m.put("supplier", "SP1");
		m.put("version", "1.0");
		SerSerInfoDTO found = ser.findInstance(m);
		assertEquals(s.getId(), found.getId());
		SerCallLogDTO log = new SerCallLogDTO();
		log.setSerSerInfo(found);
		log.setCallstarttime(new Timestamp(System.currentTimeMillis()));
		// the gateway (SerExporter) logs each call through the BO
		((SerBO) ServiceFactory.getBean("fasp.ser.serBO")).startLog(log);
		// Exactly one row must match succflag '0'. That row is the one just written by startLog,
		// so no other rows may match when this test runs.
		assertEquals(1, ser.findSerCallLogBySql("succflag = '0'").size());
		// Only version 1.0 was registered, so the same name and supplier with 2.0 must fail with
		// code "2003" rather than return null.
		m.put("version", "2.0");
		try {
			ser.findInstance(m);
			fail();
		} catch (AppException e) {
			assertEquals("2003", e.getCode());
		}
	}

	@Test
	public void dataOverviewCountsAndNewGroup() throws Exception {
		IDataBPO data = (IDataBPO) ServiceFactory.getBean("fasp.mt.DataBPO");
		// The first base-data row must be the users count, and its countnum must be filled.
		Map base = (Map) data.getBaseData().get(0);
		assertEquals("users", base.get("name"));
		assertNotNull(base.get("countnum"));
		Map g = new HashMap();
		g.put("name", "business data");
		g.put("chartsid", "1");
		g.put("isshow", "1");
		assertNotNull(data.createGroups(g).get("groupid"));
		// The count includes the group created just above.
		assertEquals(2, data.getGroupDatas().size());
	}

	@Test
	public void versionsOfThisAndLowerDivisions() throws Exception {
		IVersionBPO v = (IVersionBPO) ServiceFactory.getBean("fasp.mt.VersionBPO");
		// Two divisions are expected: this one and one lower division.
		assertEquals(2, v.queryAllExistAdminDiv().size());
		Map local = v.queryLocalInfo();
		assertEquals("province 87", local.get("region"));
		assertEquals("1.4.19.2", local.get("latestversion"));
		assertEquals(1, v.queryUpdatedLog().size());
		List mem = ((IMemoryBPO) ServiceFactory.getBean("fasp.mt.MemoryBPO")).getMemoryData();
		assertNotNull(mem);
	}
}
