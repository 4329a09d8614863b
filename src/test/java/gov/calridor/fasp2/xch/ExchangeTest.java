/*
 * Points setting XCHNODEURL at the local server, so the exchange node sends its messages to
 * itself, then tests sync messages, storage for offline provinces, FASPService calls and their
 * logs, and task files with their statuses. The server start and the shared JdbcTemplate are set
 * up once, before any test runs. Each test looks its services up by bean id from ServiceFactory
 * and checks the answers or the rows written to the exchange tables.
 */
package gov.calridor.fasp2.xch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.zenmelin.businessframework.common.fudsclient.service.IFUDSService;
import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.xch.core.bo.XCHReturn;
import gov.calridor.fasp2.xch.core.faspservice.service.IFASPService;
import gov.calridor.fasp2.xch.core.service.IXCHNodeService;
import gov.calridor.fasp2.xch.core.service.IXCHService;
import gov.calridor.fasp2.xch.exchangeservice.dto.XCHTaskStatusDTO;
import gov.calridor.fasp2.xch.exchangeservice.taskfile.dto.XCHTaskFileDTO;
import gov.calridor.fasp2.xch.exchangeservice.taskfile.service.ISendTaskFileService;

/** The exchange node on loopback (setting XCHNODEURL): messages, FASPService calls, tasks. */
public class ExchangeTest {
	/**
	 * Set once in start and used by the tests that count rows.
	 */
	private static JdbcTemplate db;

	@BeforeClass
	public static void start() throws Exception {
		String base = WebAppServer.start();
		// Has to be set before any message is sent, so the node sends back to this server.
		GlobalConfig.updateConfigData("XCHNODEURL", base);
		db = new JdbcTemplate((javax.sql.DataSource) ServiceFactory.getBean("dataSource"));
	}

	@Test
	public void messageIsHandledByTheNodeAndAnswered() throws Exception {
		IXCHService xch = (IXCHService) ServiceFactory.getBean("xch.service");
		XCHReturn ret = xch.sendSyncMessage("fasp", "87", "fasp", "test", false, false, "hello");
		// The "test" handler answers with the payload followed by "returns", so "hello" becomes
		// "helloreturns".
		assertEquals("helloreturns", ret.getReturnObjs().get(0).getResult());
		// a key no handler is registered for: the node's error is raised to the sender
		try {
			// "nohandler" has no handler, so the call must throw before reaching fail.
			xch.sendSyncMessage("fasp", "87", "fasp", "nohandler", false, false, "hello");
			fail();
		} catch (AppException e) {
			assertEquals("C11070199", e.getCode());
		}
	}

	@Test
	public void offlineNodesGetTheDataKept() throws Exception {
		// Marks province 11 of app fasp as offline, so a message sent to it is stored instead of
		// delivered.
		db.update("insert into XCH_T_OFFLINENODE (GUID, APPID, PROVINCECODE) values ('off1', 'fasp', '11')");
		IXCHNodeService nodes = (IXCHNodeService) ServiceFactory.getBean("xch.nodeservice");
		nodes.sendSyncOBJMessage("fasp", "11", "fasp", "test", true, false, "for 11");
		// Exactly one stored row, found by province and payload.
		assertEquals(1, db.queryForInt("select count(*) from XCH_T_OFFLINEDATA where PROVINCECODE = '11' and SENDOBJECT = 'for 11'"));
	}

	@Test
	public void faspServiceIsLookedUpCalledAndLogged() throws Exception {
		IFASPService fs = (IFASPService) ServiceFactory.getBean("xch.faspservice.service");
		// Arguments: bean key, province 87, year 2024, app, method name, no method arguments, and
		// the app again.
		List<Object> ret = fs.callFaspService("xch.resource.manager", "87", 2024, "fasp", "getLocalFinanceCode", new Object[] {}, "fasp");
		assertEquals(1, ret.size());
		// One row in each log table under the bean key, one for the call and one for the request.
		assertEquals(1, db.queryForInt("select count(*) from FASP_T_XCHFASPSERVICECALLLOG where KEY = 'xch.resource.manager'"));
		assertEquals(1, db.queryForInt("select count(*) from FASP_T_XCHSERVICEREQUESTLOG where KEY = 'xch.resource.manager'"));
	}

	@Test
	public void faspServiceCallTakesANullArgument() throws Exception {
		ISendTaskFileService sts = (ISendTaskFileService) ServiceFactory.getBean("xch.localsendtaskfileservice");
		XCHTaskFileDTO task = new XCHTaskFileDTO();
		task.setAppId("fasp");
		task.setProvinceInfo(Arrays.asList("11"));
		task.setTaskType("dicnomr");
		task.setBeanId("fasp2.fsb.xch.backhandler");
		// Returns the guid of the new task, used below to query its statuses.
		String guid = sts.sendDataService(task);
		// no finance code: the statuses of all of them
		IFASPService fs = (IFASPService) ServiceFactory.getBean("xch.faspservice.service");
		// The null in the arguments is passed on to the method; with one receiving province the
		// answer holds one status.
		List<Object> ret = fs.callFaspService("xch.localsendtaskdicservice", "87", 2024, "fasp",
				"queryRTAllStatusByTaskGuidAndProvinceGuid", new Object[] { guid, null }, "fasp");
		assertEquals(1, ((List<?>) ret.get(0)).size());
	}

	@Test
	public void fileTaskIsReceivedAndItsStatusKept() throws Exception {
		IFUDSService fuds = (IFUDSService) ServiceFactory.getBean("fuds.service");
		// The returned file id goes into the task's message info, so the receiver gets the file's
		// text.
		String file = fuds.uploadFile(new ByteArrayInputStream("<string>done</string>".getBytes("UTF-8")), "back.xml", "xch");
		ISendTaskFileService sts = (ISendTaskFileService) ServiceFactory.getBean("xch.localsendtaskfileservice");
		XCHTaskFileDTO task = new XCHTaskFileDTO();
		task.setAppId("fasp");
		task.setProvinceCode("87");
		task.setProvinceInfo(Arrays.asList("11"));
		task.setMessageInfo(Arrays.asList(file));
		task.setTaskType("fsbweb");
		task.setBeanId("fasp2.fsb.xch.backhandler");
		// The receiving bean stores the file's text in the web-service cache under this key, W1.
		task.put("webguid", "W1");
		String guid = sts.sendDataService(task);
		List<XCHTaskStatusDTO> status = sts.querySTNowStatusBytaskGuid(guid);
		// Status "5" for province 11, the only receiver; the refused task below ends with "4".
		assertEquals("5", status.get(0).getStatusCode());
		assertEquals("11", status.get(0).getProvinceGuid());
		// the receiving bean put the file's text where the waiting web-service call looks
		assertEquals("<string>done</string>", ((ICacheService) ServiceFactory.getBean("fasp2.fsb.webserviceCache")).get("W1"));
		// kept: sent again, a second status
		assertEquals("fsbweb", sts.getXCHTaskDTOByGuid(guid).getTaskType());
		// Sending the same task again adds a status, which gives two in all.
		sts.reSendTaskFileService(guid);
		assertEquals(2, sts.querySTAllStatusBytaskGuid(guid).size());
	}

	@Test
	public void taskOfAnotherTypeIsRefusedByTheReceiver() throws Exception {
		ISendTaskFileService sts = (ISendTaskFileService) ServiceFactory.getBean("xch.localsendtaskfileservice");
		XCHTaskFileDTO task = new XCHTaskFileDTO();
		task.setAppId("fasp");
		task.setProvinceInfo(Arrays.asList("11"));
		// The backhandler takes fsbweb tasks; a dicnomr task ends with a status whose description
		// names the type.
		task.setTaskType("dicnomr");
		task.setBeanId("fasp2.fsb.xch.backhandler");
		String guid = sts.sendDataService(task);
		XCHTaskStatusDTO status = sts.querySTNowStatusBytaskGuid(guid).get(0);
		assertEquals("4", status.getStatusCode());
		assertTrue(status.getStatusDesc().contains("dicnomr"));
	}
}
