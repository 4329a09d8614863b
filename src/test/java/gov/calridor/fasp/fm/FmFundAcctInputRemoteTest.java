package gov.calridor.fasp.fm;

import static org.junit.Assert.assertEquals;

import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bpo.IFmVoucherManageService;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.FI03DTO;
import gov.calridor.framework.remoting.V1RemotingTest;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** Fund-account input from the non-tax system (FI04DTO): check, then the voucher's undo reads the group by its id. */
public class FmFundAcctInputRemoteTest {

	@Test
	public void checkedGroupIsReadByItsIdWhenItsVoucherIsUndone() throws Exception {
		IFmVoucherManageService fm = (IFmVoucherManageService) V1RemotingTest.proxy("httpinvoker", "/fasp/fm/FmVoucherManageService", IFmVoucherManageService.class);
		assertEquals(10, w31Row(fm.checkFundAcctInputData(1, 1)).getAfc031().intValue());
		// making it stops on PKG_GL_BATCH (stand-in limit); the undo reads W31G1 (FI04DTO) and sets it back to 1 (checked)
		fm.undoMakeGLVoucher(Collections.singletonList("W31G1"));
		w31Row(fm.checkFundAcctInputData(1, 1)); // still pending (status 1), not made (2)
	}

	@Test
	public void groupFailingItsTotalDoesNotFailTheNextGroup() throws Exception {
		IFmVoucherManageService fm = (IFmVoucherManageService) V1RemotingTest.proxy("httpinvoker", "/fasp/fm/FmVoucherManageService", IFmVoucherManageService.class);
		List passed = fm.checkFundAcctInputData(1, 1);
		assertEquals(1, passed.size()); // W31G0 (total 20, one row of 10) is refused, W31G1 checked after it passes
		w31Row(passed);
	}

	private static FI03DTO w31Row(List passed) {
		for (Object rows : passed) {
			for (Object row : (Collection) rows) {
				if ("W31_1_1".equals(((FI03DTO) row).getAfi021())) {
					return (FI03DTO) row;
				}
			}
		}
		throw new AssertionError("group W31G1 did not pass: " + passed);
	}
}
