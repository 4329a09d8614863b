/*
 * Starts the server once and drives the budget control beans straight from the Spring context,
 * plus one call through an HTTP invoker proxy. The tests cover account-sequence templates of
 * business type 1, and the monthly carry-over run both as the scheduled job and as a service. They
 * also cover the balance check's refusal of a voucher with no source entry, and the harness
 * saving, acting on and deleting vouchers for ranges of bill numbers. The harness tests keep to
 * separate bill ranges (1 to 10, 20 and 900), so one test's saved bill does not change another
 * test's counts.
 */
package gov.calridor.fasp.bc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gov.calridor.fasp.bc.acctseqtpl.bpo.IAcctSeqTPLBPO;
import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO;
import gov.calridor.fasp.bc.IBcAutoTransferPlan;
import gov.calridor.fasp.bc.bcservice.bo.IBCFront;
import gov.calridor.fasp.bc.bctype.bpo.IBctypeBPO;
import gov.calridor.fasp.bc.bctype.dto.BcProcessDTO;
import gov.calridor.fasp.bc.check.ICheckService;
import gov.calridor.fasp.bc.plan.bpo.BcAutoTransferPlanBPO;
import gov.calridor.fasp.bctest.IBcTestService;
import gov.calridor.fasp.bctest.dto.ParamDTO;
import gov.calridor.fasp.gl.GLServiceTest;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.remoting.V1RemotingTest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

/** Budget control: account-sequence templates, monthly plan carry-over, balance check, test harness. */
public class BcConfigTest {

	@BeforeClass
	public static void start() throws Exception {
		WebAppServer.start();
	}

	@Test
	public void templatesOfABusinessTypeWithTheirLines() throws Exception {
		IAcctSeqTPLBPO bpo = (IAcctSeqTPLBPO) ServiceFactory.getBean("bc.AcctSeqTPLBPO");
		// Seeded business type 1 has exactly one template, with two detail lines.
		List tpls = bpo.findAcctSeqTPLs(1);
		assertEquals(1, tpls.size());
		AcctSeqTPLDTO tpl = (AcctSeqTPLDTO) tpls.get(0);
		assertEquals(2, tpl.getDetailcoll().size());
		assertEquals("budget vouchers", tpl.getVouchercls().getVchclsname());
		assertEquals("budget unit books", tpl.getAccountnode().getName());
		// For business type 2 the lookup gives null, not an empty list.
		assertNull(bpo.findAcctSeqTPLsByBcTypeId(2));
	}

	@Test
	public void monthlyCarryOverFindsNoPlanWithABalance() throws Exception {
		// the Quartz job looks its BO up itself; the remote service uses the injected one
		new BcAutoTransferPlanBPO().execute(null);
		// A null result from the service is read as no plan having a balance to carry over.
		assertNull(((IBcAutoTransferPlan) ServiceFactory.getBean("bc.BcAutoTransferPlanBPO")).autoTransferPlan());
	}

	@Test
	public void checkNeedsASourceEntry() throws Exception {
		ICheckService check = (ICheckService) ServiceFactory.getBean("bc.CheckServiceBO");
		VoucherDTO voucher = new VoucherDTO();
		voucher.setBctypeid(1);
		voucher.setAccount(901);
		try {
			// The voucher names type 1 and account 901 but has no source entry, so check must
			// throw before fail is reached.
			check.check(Collections.singletonList(voucher), new StringBuffer());
			fail();
		} catch (AppException e) {
			// each voucher's refusal (30041: no source entry) is gathered into one
			assertEquals("0", e.getCode());
		}
		// The budget voucher from GLServiceTest passes the same check: the assertion is that no
		// exception escapes.
		check.check(Collections.singletonList(GLServiceTest.budgetVoucher()), new StringBuffer());
	}

	@Test
	public void testHarnessSavesItsSeededBudgetRows() throws Exception {
		ParamDTO param = new ParamDTO();
		param.setBctypeid(1);
		param.setAccountnode(31);
		param.setStartnum(1);
		param.setEndnum(10);
		// Bills 1 to 10 under books node 31: the reply's count of one new voucher shows that one
		// seeded bill falls in that range.
		assertTrue(((IBcTestService) ServiceFactory.getBean("bctest")).saveGLVouchers(param).startsWith("新增凭证1条"));
	}

	@Test
	public void harnessSavesActsOnAndDeletesABillInTransit() throws Exception {
		IBcTestService harness = (IBcTestService) ServiceFactory.getBean("bctest");
		ParamDTO param = new ParamDTO();
		param.setBctypeid(1);
		param.setAccountnode(32); // in transit: may take budget actions, unlike books node 31
		param.setStartnum(20); // its own bill, not the one testHarnessSavesItsSeededBudgetRows saves
		param.setEndnum(20);
		assertTrue(harness.saveGLVouchers(param).startsWith("新增凭证1条"));
		assertTrue(harness.doActions(param).startsWith("审核凭证1条"));
		assertTrue(harness.deleteGLVouchers(param).startsWith("删除凭证1条"));
		// After the delete, looking up bill 20 finds no voucher and no voucher lines.
		assertTrue(harness.findVoucherAndVchSub(20, "").isEmpty());
	}

	@Test
	public void yearFrontHandsOnAnActionWithNoNewVouchers() throws Exception {
		assertNull(((IBCFront) ServiceFactory.getBean("bc.BCYearBO")).doAction(new ArrayList(), new ArrayList()));
	}

	@Test
	public void processesOfTheBudgetControlTypes() throws Exception {
		List processes = ((IBctypeBPO) ServiceFactory.getBean("bc.BctypeBPO")).findBcProcess();
		assertEquals("bc.BdgMatch", ((BcProcessDTO) processes.get(0)).getBeanid());
	}

	@Test
	public void remoteHarnessTakesItsParamsAndListsTheFlowAccountNodes() throws Exception {
		// Goes through V1RemotingTest's HTTP invoker proxy, so the params and results cross the
		// wire as serialized objects.
		IBcTestService harness = (IBcTestService) V1RemotingTest.proxy("httpinvoker", "/fasp/bctest/BcTestService", IBcTestService.class);
		// Exactly two account nodes are listed for the flow.
		assertEquals(2, harness.findAccountnode().size());
		ParamDTO param = new ParamDTO();
		param.setBctypeid(1);
		param.setAccountnode(31);
		param.setStartnum(900); // no seeded bill: the seeded one is testHarnessSavesItsSeededBudgetRows'
		param.setEndnum(900);
		// With no bill 900 in the seeded data, the reply is only the zero count, with nothing
		// after it.
		assertEquals("新增0条", harness.saveGLVouchers(param));
	}
}
