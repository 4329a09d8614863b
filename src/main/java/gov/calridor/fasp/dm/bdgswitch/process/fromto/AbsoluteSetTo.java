/*
 * All six BcProcess hooks return null without reading or changing either voucher, so this process
 * sets no from or to flags and produces no records.
 */
package gov.calridor.fasp.dm.bdgswitch.process.fromto;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.process.BcProcess;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.util.List;

/**
 * 以金额作为绝对数值设置对象的流程实现类。
 */
public class AbsoluteSetTo extends BcProcess {

	@Override
	public List onAction(VoucherDTO oldVoucher, VoucherDTO newVoucher)
			throws AppException {
		// Callers receive null here, not an empty list, from each hook.
		return null;
	}

	@Override
	public List onDelete(VoucherDTO newVoucher) throws AppException {
		return null;
	}

	@Override
	public List onSave(VoucherDTO newVoucher) throws AppException {
		return null;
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
