/*
 * Turns each detail line of the new voucher into a target-only entry with action tag 3,
 * identically for save, delete and action events; the old voucher is ignored.
 */
package gov.calridor.fasp.dm.bdgswitch.process.matching;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.bc.process.BcProcess;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class PlanOneByOne extends BcProcess {

	/**
	 * Each detail's from flag is cleared and its to flag set before it is wrapped. A voucher with
	 * null or empty details yields an empty list, and the parent voucher itself is never wrapped.
	 */
	public List process(VoucherDTO oldVoucher, VoucherDTO newVoucher)
			throws AppException {

		// 获取分录，设置冲减冲增标识。
		List details = newVoucher.getDetails();
		int bcActionTag = 3;
		ArrayList glvList = new ArrayList();
		if (CollectionUtils.isNotEmpty(details)) {
			for (int i = 0; i < details.size(); i++) {
				VoucherDTO subVoucher = (VoucherDTO) details.get(i);
				subVoucher.setFrom(false);
				subVoucher.setTo(true);

				glvList.add(new BcVoucherDTO(subVoucher,
						bcActionTag));
			}
		}

		return glvList;
	}

	@Override
	public List onAction(VoucherDTO oldVoucher, VoucherDTO newVoucher)
			throws AppException {
		return process(oldVoucher, newVoucher);
	}

	@Override
	public List onDelete(VoucherDTO newVoucher) throws AppException {
		return process(null, newVoucher);
	}

	@Override
	public List onSave(VoucherDTO newVoucher) throws AppException {
		return process(null, newVoucher);
	}

	/**
	 * The after-event hooks return null instead of an empty list.
	 */
	@Override
	public List afterAction(VoucherDTO oldVoucher, VoucherDTO newVoucher)
			throws AppException {
		return null;
	}

	@Override
	public List afterDelete(VoucherDTO newVoucher) throws AppException {
		return null;
	}

	@Override
	public List afterSave(VoucherDTO newVoucher) throws AppException {
		return null;
	}

}
