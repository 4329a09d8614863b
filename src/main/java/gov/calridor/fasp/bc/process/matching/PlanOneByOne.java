/*
 * Passes every detail of the new voucher straight through as a target entry tagged 3, with no
 * matching and no use of the old voucher. A voucher without details yields an empty list.
 */
package gov.calridor.fasp.bc.process.matching;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.bc.process.BcProcess;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class PlanOneByOne extends BcProcess {    
    
	public List process(VoucherDTO oldVoucher, VoucherDTO newVoucher)
			throws AppException {
		// Only the details are returned, never the header. Each detail's flags are overwritten so
		// that it is a target only.
		List details = newVoucher.getDetails();
		ArrayList voucherList = new ArrayList();
		if (CollectionUtils.isNotEmpty(details)) {
			for(int i = 0; i < details.size(); i++) {
				VoucherDTO vdto = (VoucherDTO)details.get(i);
				vdto.setFrom(false);
				vdto.setTo(true);
				voucherList.add(new BcVoucherDTO(vdto, 3));
			}
			return voucherList;
		} else {
		return voucherList;
		}
	  
	}

	/**
	 * Action, delete and save are all handled the same way.
	 */
	public List onAction(VoucherDTO oldVoucher, VoucherDTO newVoucher)
			throws AppException {
		return process(oldVoucher, newVoucher);
	}

	public List onDelete(VoucherDTO newVoucher) throws AppException {
		return process(null, newVoucher);
	}

	public List onSave(VoucherDTO newVoucher) throws AppException {
		return process(null, newVoucher);
	}

  public List afterAction(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException
  {
    return null;
  } 
  public List afterDelete(VoucherDTO newVoucher) throws AppException
  {
    return null;
  }
  public List afterSave(VoucherDTO newVoucher) throws AppException
  {
    return null;
  }
  
}
