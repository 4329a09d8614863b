package gov.calridor.fasp.gl;

import static gov.calridor.framework.remoting.V1RemotingTest.proxy;
import static org.junit.Assert.assertEquals;

import gov.calridor.fasp.bc.IBcService;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** A bill of business type 93 (debit 9321, credit 9322) audited and undone through GLService: the control record it opens, with a statistics row. */
public class GLAuditVoucherJobTest {

	@Test
	public void auditOpensAControlRecordWithStatisticsAndUndoDropsIt() throws Exception {
		IGLService gl = (IGLService) proxy("httpinvoker", "/fasp/gl/GLService", IGLService.class);
		VoucherDTO bill = GLServiceTest.budgetVoucher();
		bill.setBctypeid(93);
		bill.setAccount(9321);
		bill.setBillid(9301);
		bill.setFromctrlid(93210);
		((IBcService) proxy("httpinvoker", "/fasp/bc/BcService", IBcService.class)).saveGLVoucher(bill);
		// a bill naming its auditor is audited in Java; otherwise by PL/SQL PKG_GL_BATCH (a stand-in limit)
		bill.setGlauditor(1);
		gl.auditVoucher(new ArrayList(Collections.singletonList(bill)));
		String vch = " AND VCHID IN (SELECT VCHID FROM T_GLVOUCHER WHERE BILLID = 9301)";
		assertEquals(1, gl.executeQueryCount("SELECT COUNT(*) FROM T_GLVOUCHER WHERE STATUS = 3 AND AUDITOR = 1" + vch));
		int ctrl = gl.executeQueryCount("SELECT CTRLID FROM T_GLRECORD WHERE ACCOUNT = 9321 AND NEWCTRL = 1" + vch);
		// the statistics row is written by the asynchronous message timer, which looks at its queue once a minute
		String stat = "SELECT COUNT(*) FROM T_GLSTATDATA WHERE CTRLID = " + ctrl;
		for (int i = 0; i < 90 && gl.executeQueryCount(stat) == 0; i++) {
			Thread.sleep(1000);
		}
		assertEquals(1, gl.executeQueryCount(stat));
		gl.undoAuditVoucher(bill);
		assertEquals(1, gl.executeQueryCount("SELECT COUNT(*) FROM T_GLVOUCHER WHERE STATUS = 0 AND AUDITOR = 0" + vch));
		assertEquals(0, gl.executeQueryCount("SELECT COUNT(*) FROM T_GLBDGCTRL WHERE CTRLID = " + ctrl));
	}

	@Test
	public void aBillWithoutLedgerVouchersDoesNotStopTheRestOfTheBatch() throws Exception {
		IGLService gl = (IGLService) proxy("httpinvoker", "/fasp/gl/GLService", IGLService.class);
		List bills = new ArrayList();
		for (int billid = 9302; billid <= 9303; billid++) {
			VoucherDTO bill = GLServiceTest.budgetVoucher();
			bill.setBctypeid(93);
			bill.setAccount(9321);
			bill.setBillid(billid);
			bill.setFromctrlid(93210);
			bills.add(bill);
		}
		// only the second bill is saved, so the first has no ledger vouchers
		((IBcService) proxy("httpinvoker", "/fasp/bc/BcService", IBcService.class)).saveGLVoucher((VoucherDTO) bills.get(1));
		((VoucherDTO) bills.get(0)).setGlauditor(1);
		((VoucherDTO) bills.get(1)).setGlauditor(1);
		gl.auditVoucher(bills);
		assertEquals(1, gl.executeQueryCount("SELECT COUNT(*) FROM T_GLVOUCHER WHERE STATUS = 3 AND BILLID = 9303"));
	}
}
