/*
 * Performs the check by saving the vouchers through the front service. The buffer is never written
 * here, so a failure shows only as an exception, which the caller turns into message text.
 */
package gov.calridor.fasp.bc.check;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bcservice.bo.IBCFront;

import java.util.List;

public class CheckServiceBO implements ICheckService {
	private IBCFront bcFrontBO;
	/**
	 * {@link gov.calridor.fasp.bc.check.ICheckService#check(java.util.List, java.lang.StringBuffer)}
	 */
	public void check(List vouchers,StringBuffer buffer) throws AppException {
		bcFrontBO.saveGLVoucher(vouchers);
	}
	public IBCFront getBcFrontBO() {
		return bcFrontBO;
	}

	public void setBcFrontBO(IBCFront bcFrontBO) {
		this.bcFrontBO = bcFrontBO;
	}
}
