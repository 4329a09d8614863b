/*
 * Service contract for reading special account balances, either for one voucher's payment bank
 * account or for every account of one bank account type.
 */
package gov.calridor.fasp.gl.specialaccount;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.util.List;

public interface ISpecialAccountService {

	public SpecialAccountDTO findSpecAcctBal(VoucherDTO voucher) throws AppException;
	
	public List findAllSpecAcctBal(int iBankAcctType) throws AppException;
	
}
