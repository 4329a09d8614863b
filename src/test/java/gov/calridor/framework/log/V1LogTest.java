/*
 * Tests v1 logging. Business and error logs are written through a queue and show up later, so rows
 * polls their tables until enough rows arrive. A runtime error in a transactional service must
 * reach the caller as an AppException and also be logged. New element codes must add rows to the
 * system log, and a whole-table read must report as many rows as it returns.
 */
package gov.calridor.framework.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.elementcode.bpo.IElementCodeService;
import gov.calridor.framework.log.systemlog.ISystemLogBPO;
import gov.calridor.framework.log.systemlog.SystemLog;
import gov.calridor.framework.util.PaginationDTO;

/** v1 logs: business and error logs over the JMS log queue, the error advice, the system log. */
public class V1LogTest {

	/** Rows of a log table that match filter, waiting a while for the log queue. */
	static List<?> rows(String bpo, String filter, int wanted) throws Exception {
		// The log service is looked up by the bean id given, so one helper reads either business
		// or error logs.
		ILogMessageService logs = (ILogMessageService) ServiceFactory.getBean(bpo);
		List<?> found = null;
		// At most 50 tries 200 ms apart, about 10 s, for the queue to deliver.
		for (int i = 0; i < 50; i++) {
			found = logs.findLogMessage(filter, new PaginationDTO()).getResult();
			// Stops once at least the wanted count is found; after the last try the shorter list
			// is returned, so the caller's assertion shows the count seen.
			if (found.size() >= wanted)
				break;
			Thread.sleep(200);
		}
		return found;
	}

	@Test
	public void businessLogGoesOverTheQueueToItsTable() throws Exception {
		WebAppServer.start();
		// Written through the queue; the row appears only later, which is why rows polls.
		LogHelper.log("v1.business", "voucher", "42", "saved");
		List<?> found = rows("framework.log.BusinessLogMessageBPO", "functionname='v1.business'", 1);
		assertEquals(1, found.size());
		BusinessLog log = (BusinessLog) found.get(0);
		assertEquals("42", log.getBillid());
		assertEquals("1", log.getUsername());
	}

	@Test
	public void runtimeErrorOfATransactionalServiceComesOutAsAppExceptionAndIsLogged() throws Exception {
		WebAppServer.start();
		IElementCodeService codes = (IElementCodeService) ServiceFactory.getBean("fasp.dic.elementcode.ElementCodeBPOTx");
		try {
			// An unknown element makes the service fail; the caller sees AppException code "0".
			codes.findCodeByElementCode("NOSUCHELEMENT", "");
			fail();
		} catch (AppException e) {
			assertEquals("0", e.getCode());
		}
		// like is used because the logged function name has a prefix before the method name.
		List<?> found = rows("framework.log.ErrorLogMessageBPO", "functionname like '%.findCodeByElementCode'", 1);
		assertEquals(1, found.size());
		ErrorLog log = (ErrorLog) found.get(0);
		assertEquals("system error", log.getMessage());
		assertTrue(log.getSystemmessage(), log.getSystemmessage().contains("NOSUCHELEMENT"));
	}

	/** A level-2 leaf code of EXPFUNC under code id 1. */
	private static Map<String, Object> expfuncCode(String code, String name) {
		// Fields of a new code: level 2, a leaf, under parent id 1.
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("code", code);
		m.put("name", name);
		m.put("levelno", 2);
		m.put("isleaf", 1);
		m.put("superid", 1);
		return m;
	}

	@Test
	public void newCodesOfALoggedTableGoToTheSystemLog() throws Exception {
		WebAppServer.start();
		ISystemLogBPO systemLog = (ISystemLogBPO) ServiceFactory.getBean("framework.log.systemlog.SystemLogBPO");
		String inserts = "logtablecode='T_PUBEXPFUNC' and operatetype=" + SystemLog.OPERATETYPE_INSERT;
		// Counted first, so the check below does not depend on rows already in the log.
		int before = systemLog.findLogMessage(SystemLog.LOGTYPE_ELEMENT, inserts, new PaginationDTO()).getTotalrows();
		IElementCodeService codes = (IElementCodeService) ServiceFactory.getBean("fasp.dic.elementcode.ElementCodeBPOTx");
		// Each test that creates a code uses its own code, 20102 here and 20109 below.
		codes.createElementCode("EXPFUNC", Collections.singletonList(expfuncCode("20102", "courts")));
		assertEquals(1, codes.findCodeByElementCode("EXPFUNC", "code='20102'").size());
		// Exactly one new insert row for the one code created.
		assertEquals(before + 1, systemLog.findLogMessage(SystemLog.LOGTYPE_ELEMENT, inserts, new PaginationDTO()).getTotalrows());
	}

	@Test
	public void wholeSystemLogCountsTheRowsItReturns() throws Exception {
		WebAppServer.start();
		((IElementCodeService) ServiceFactory.getBean("fasp.dic.elementcode.ElementCodeBPOTx")).createElementCode("EXPFUNC", Collections.singletonList(expfuncCode("20109", "archives")));
		PaginationDTO all = new PaginationDTO();
		// allflag 1 asks for every row rather than one page.
		all.setAllflag(1);
		ISystemLogBPO systemLog = (ISystemLogBPO) ServiceFactory.getBean("framework.log.systemlog.SystemLogBPO");
		all = systemLog.findLogMessage(SystemLog.LOGTYPE_ELEMENT, "logtablecode='T_PUBEXPFUNC'", all);
		assertTrue(all.getResult().size() > 0);
		// With every row returned, the total must equal the number of rows in the result.
		assertEquals(all.getResult().size(), all.getTotalrows());
	}
}
