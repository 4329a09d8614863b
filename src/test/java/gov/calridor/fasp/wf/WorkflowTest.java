/*
 * Drives the workflow engine through its transactional beans in the running web app. It covers
 * finding the running description of a bill type, moving a bill's state, refusals with specific
 * error codes, and the housekeeping job that changes description states. Bill type 98 has a
 * running description with id 1 and three steps. Bill type 96 has none. Description 2 is one that
 * the job expires. The test-harness service reads and acts on bills and updates the list it is
 * given.
 */
package gov.calridor.fasp.wf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.wf.desc.IWfDescBPO;
import gov.calridor.fasp.wf.desc.WfDescDTO;
import gov.calridor.fasp.wf.work.IWfBPO;
import gov.calridor.fasp.wftest.IWfTestService;
import gov.calridor.fasp.wftest.dto.TestWFDataDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

/** Workflow engine, its housekeeping and the workflow test harness. */
public class WorkflowTest {

	@BeforeClass
	public static void start() throws Exception {
		WebAppServer.start();
	}

	@Test
	public void runningFlowStepsAndStateOfABill() throws Exception {
		IWfBPO wf = (IWfBPO) ServiceFactory.getBean("fasp.wf.WfBPOTx");
		// Bill type 98 must resolve to running description 1, which the next two lines query by
		// that id.
		assertEquals(1, wf.findRunWfDescByBilltype(98).getWfdescid());
		assertEquals("start", wf.findStartStep(1).getName());
		assertEquals(3, wf.findStepDescByWf(1).size());
		// suspend the bill's workflow, then resume it
		assertTrue(wf.changeState(1, (byte) 2));
		assertTrue(wf.changeState(1, (byte) 1));
	}

	@Test
	public void billTypeWithoutRunningWorkflowIsRefused() throws Exception {
		try {
			TestWFDataDTO b = new TestWFDataDTO();
			// Bill type 96 has no running workflow, so doAction must fail with code "100312"
			// instead of acting on the bill.
			b.setVchtypeid(96);
			((IWfBPO) ServiceFactory.getBean("fasp.wf.WfBPOTx")).doAction(901, false, 0, new ArrayList(Collections.singletonList(b)));
			fail();
		} catch (AppException e) {
			assertEquals("100312", e.getCode());
		}
	}

	@Test
	public void newDescriptionOverlappingTheRunningOneIsRefusedInStateZeroToo() throws Exception {
		WfDescDTO desc = new WfDescDTO();
		desc.setName("second bill flow");
		// Same bill type as the running description, with a range that starts and ends today. The
		// create must fail with "100001" because of the overlap.
		desc.setVouchertype(98);
		desc.setStartdate(new Date());
		desc.setEnddate(new Date());
		try {
			((IWfDescBPO) ServiceFactory.getBean("fasp.wf.WfDescBPOTx")).create(desc);
			fail();
		} catch (AppException e) {
			assertEquals("100001", e.getCode());
		}
	}

	@Test
	public void housekeepingExpiresOutdatedDescription() throws Exception {
		// The job is run directly with a null context, so its execute must not need the
		// scheduler's context.
		new WfJob().execute(null);
		IWfDescBPO d = (IWfDescBPO) ServiceFactory.getBean("fasp.wf.WfDescBPOTx");
		// After the run, description 2 must be in state 3 and description 1 in state 2.
		assertEquals(3, d.findWfDescByID(2).getState());
		assertEquals(2, d.findWfDescByID(1).getState());
	}

	@Test
	public void testHarnessRunsTheChosenActionOnTheBill() throws Exception {
		IWfTestService t = (IWfTestService) ServiceFactory.getBean("fasp.wftest.WfTestService");
		// The argument is a SQL condition on the test bill table, not a key.
		List bills = t.getTestData("billid = 2");
		// action 1 'enter' starts the workflow of the new bill 2
		t.doAction(1, 0, bills, 98);
		// The harness writes the new workflow id into the bill object in the list it was given, so
		// the list is read again after the call.
		assertTrue(((TestWFDataDTO) bills.get(0)).getWfid() > 0);
	}

	@Test
	public void testHarnessReadsBillsAndRunningFlow() throws Exception {
		IWfTestService t = (IWfTestService) ServiceFactory.getBean("fasp.wftest.WfTestService");
		assertEquals("test bill flow", t.findRunWfDescByBilltype(98).getName());
		assertEquals(2, t.getTestData("vchtypeid = 98").size());
		// An empty list in must give an empty list back.
		assertEquals(Collections.emptyList(), t.updateTestData(new ArrayList()));
	}
}
