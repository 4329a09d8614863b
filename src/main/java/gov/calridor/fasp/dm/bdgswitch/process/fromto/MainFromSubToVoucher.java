/*
 * Makes the main voucher the query object only and each sub-voucher the queried object only. All
 * three on-hooks delegate to process, and the after-hooks return null without doing further work.
 */
package gov.calridor.fasp.dm.bdgswitch.process.fromto;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.bc.process.BcProcess;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 主单据作为查询对象、子单据作为被查询对象的流程实现类
 */
public class MainFromSubToVoucher extends BcProcess {

	/**
	 * oldVoucher is not read. Null or empty details leave only the main voucher's flags set, and
	 * the result always wraps newVoucher alone.
	 */
	public List process(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
		newVoucher.setFrom(true);
		newVoucher.setTo(false);

		List details = newVoucher.getDetails();
		if (CollectionUtils.isNotEmpty(details)) {
			for (int i = 0; i < details.size(); i++) {
				VoucherDTO subVoucher = (VoucherDTO) details.get(i);
				subVoucher.setFrom(false);
				subVoucher.setTo(true);
			}
		}

		ArrayList glvList = new ArrayList();
		glvList.add(new BcVoucherDTO(newVoucher, 3));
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

	@Override
	public List afterAction(VoucherDTO oldVoucher, VoucherDTO newVoucher)
			throws AppException {
		// Returns null, so no follow-up records come from the after-hooks.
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
