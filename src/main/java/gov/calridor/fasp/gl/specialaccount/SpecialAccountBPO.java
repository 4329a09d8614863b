/*
 * A service facade that forwards both balance queries unchanged to the injected SpecialAccountBO.
 * That object must be set through setSpecialAccountBO before either call.
 */
package gov.calridor.fasp.gl.specialaccount;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.util.List;

public class SpecialAccountBPO implements ISpecialAccountService {

	private SpecialAccountBO specialAccountBO;
	
	public void setSpecialAccountBO(SpecialAccountBO specialAccountBO) {
		this.specialAccountBO = specialAccountBO;
	}

	@Override
	public SpecialAccountDTO findSpecAcctBal(VoucherDTO voucher)
			throws AppException {
		return specialAccountBO.findSpecAcctBal(voucher);
	}
	
	@Override
	public List findAllSpecAcctBal(int iBankAcctType) throws AppException {
		return specialAccountBO.findAllSpecAcctBal(iBankAcctType);
	}
	
}
