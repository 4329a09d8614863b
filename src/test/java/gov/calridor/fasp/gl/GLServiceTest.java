package gov.calridor.fasp.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IBusinessCommand;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;

import org.junit.BeforeClass;
import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;
import com.zenmelin.framework.util.ServiceFactory;

/** Ledger control records (G1) and the budget-control command service (B1), with fmService wired. */
public class GLServiceTest {

	@BeforeClass
	public static void start() throws Exception {
		WebAppServer.start();
	}

	@Test
	public void controlRecordsOfATypeWithABalance() throws Exception {
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		page = ((ICtrlService) ServiceFactory.getBean("gl.ControlBPO")).getCtrlRecords(1, "curbal>0", page, null);
		assertEquals(1, page.getTotalrows());
		assertEquals(0, new BigDecimal(1000).compareTo(((CtrlRecordDTO) page.getResult().iterator().next()).getCurbal()));
	}

	@Test
	public void budgetCommandRefusesAVoucherWithoutASourceEntry() throws Exception {
		VoucherDTO voucher = new VoucherDTO();
		voucher.setBctypeid(1);
		voucher.setAccount(901);
		try {
			((IBusinessCommand) ServiceFactory.getBean("bc.bcservice.BcServiceBPOTx")).saveGLVoucher(voucher);
			fail();
		} catch (AppException e) {
			assertEquals("0", e.getCode());
		}
	}
}
