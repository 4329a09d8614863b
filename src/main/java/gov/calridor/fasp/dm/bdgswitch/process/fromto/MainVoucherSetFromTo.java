/*
 * Makes the main voucher both query and queried object and clears both flags on every sub-voucher.
 * Unlike the charge-off process, it does not set the connect flag. All on-hooks delegate to
 * process, and the after-hooks return null.
 */
package gov.calridor.fasp.dm.bdgswitch.process.fromto;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.bc.process.BcProcess;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 设置主单据对查询对象、被查询对象属性流程
 */
public class MainVoucherSetFromTo extends BcProcess {

	public List process(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
		// 主单据的查询及被查询对象属性的值均设置为有效数据标志--true。
		newVoucher.setFrom(true);
		newVoucher.setTo(true);
		//从单据的查询对象及被查询对象属性的值统一设置为无效数据标志--false。
		if (newVoucher.getDetails() != null) {
			Iterator iter = newVoucher.getDetails().iterator();
			while (iter.hasNext()) {
				VoucherDTO detail = (VoucherDTO)iter.next();
				detail.setFrom(false);
				detail.setTo(false);
			}
		}
		// The result is a single-element list that wraps newVoucher, whatever the number of
		// details.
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
