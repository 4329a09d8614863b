/*
 * Always makes the main voucher the queried object. With sub-vouchers, the query role moves to
 * each sub-voucher; without them, the main voucher also becomes the query object. The on-hooks
 * delegate to process, and the after-hooks return null.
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
 * 主单据作为被查询对象、子单据作为查询对象的流程实现类。<br>
 * 无子单据时主单据同时作为查询对象。
 */
public class MainToSubFrom extends BcProcess {

	public List process(VoucherDTO oldVoucher, VoucherDTO newVoucher)
	throws AppException {
		// Set unconditionally, whether or not details exist.
		newVoucher.setTo(true);

		List details = newVoucher.getDetails();
		if (CollectionUtils.isNotEmpty(details)) {
			newVoucher.setFrom(false);
			for (int i = 0; i < details.size(); i++) {
				VoucherDTO subVoucher = (VoucherDTO) details.get(i);
				subVoucher.setFrom(true);
				subVoucher.setTo(false);
			}
		} else {
			// A voucher with no details ends with from true and to true. With two details, the
			// main voucher gets from false and to true, and each sub-voucher gets from true and to
			// false.
			newVoucher.setFrom(true);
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
