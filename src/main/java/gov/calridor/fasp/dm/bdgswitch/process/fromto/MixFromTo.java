/*
 * Clears both flags on the main voucher and gives each sub-voucher exactly one role, decided by
 * whether it has a query control. All on-hooks delegate to process, and the after-hooks return
 * null.
 */
package gov.calridor.fasp.dm.bdgswitch.process.fromto;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.bc.process.BcProcess;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 按子单据是否有查询控制类分别设置查询或被查询对象的流程，<br>
 * 主单据的查询、被查询对象均不设置。
 */
public class MixFromTo extends BcProcess {

	public List process(VoucherDTO oldVoucher, VoucherDTO newVoucher)
			throws AppException {
		List details = newVoucher.getDetails();

		// 主单据的查询、被查询对象属性均设为false
		newVoucher.setFrom(false);
		newVoucher.setTo(false);

		// 有查询控制类的子单据作为查询对象，否则作为被查询对象
		for (int i = 0; i < details.size(); i++) {
			VoucherDTO subVoucher = (VoucherDTO) details.get(i);

			// A fromctrlid of 7 makes the sub-voucher the query object, with from true and to
			// false. A value of 0 or below makes it the queried object, with from false and to
			// true.
			if (subVoucher.getFromctrlid() > 0) {
				subVoucher.setFrom(true);
				subVoucher.setTo(false);
			} else {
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
