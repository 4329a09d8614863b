/*
 * Reads data-set ranges through the range page service over .rcp and checks that the table DAO
 * refuses a table code that is not registered. The first test expects the seeded range DSA001001
 * and an empty list for a condition that matches nothing. The second calls the DAO bean directly
 * and expects an AppException.
 */
package gov.calridor.fasp2.dic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.table.dao.DicTableDao;
import gov.calridor.fasp2.sec.LoginFilterTest;

/** Data-set ranges by agency, read by table code T_DIC_DS_AGENCY. */
public class DataSetRangeJobTest {
	private static String rcp(String token, String method, String args) throws Exception {
		return WebAppServer.post("/fasp/dic/dataset/index.rcp?tokenid=" + token + "&serverid=fasp2.dic.dataset.datasetrangepageservice&method="
				+ method, args, "text/plain; charset=UTF-8").body;
	}

	@Test
	public void rangesByAgencyAreListed() throws Exception {
		String token = LoginFilterTest.login("87_sys_admin", "1");
		String all = rcp(token, "getAllDataSetRanges", "[]");
		assertTrue(all, all.contains("\"guid\":\"DSA001001\"") && all.contains("\"comguid\":\"001001\"") && all.contains("\"dsguid\":\"AGENCY\""));
		// comguid 999 matches no range, so the service returns the literal [].
		assertEquals("[]", rcp(token, "getDataSetRangeBySql", "[{wheresql:\"comguid = '999'\"}]"));
	}

	@Test
	public void aTableCodeNotRegisteredIsRefused() throws Exception {
		// The server is started before the bean is looked up, since this test does not log in.
		WebAppServer.start();
		try {
			((DicTableDao) ServiceFactory.getBean("fasp2.dic.dictable.regdao")).geTableDTOByCode("T_DIC_DS_W33");
			// Reaching this line means the code was accepted, and the test fails.
			fail("accepted");
		} catch (AppException e) {
			// The refusal must carry the message saying there is no table definition.
			assertTrue(e.getMessage(), e.getMessage().contains("没有表定义信息"));
		}
	}
}
