/*
 * Clears the from and to flags on the voucher and marks every one of its details as both from and
 * to. It then returns a one-entry list holding the voucher, tagged 3. Unlike SubVoucher, details
 * do not get the parent's fields and do not become entries of their own. The after hooks return
 * null.
 */
package gov.calridor.fasp.dm.bdgswitch.process.fromto;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.bc.process.BcProcess;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.util.ArrayList;
import java.util.List;

public class SubVoucherSetFromTo extends BcProcess {

	@SuppressWarnings("rawtypes")
	public List process(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
		
		List details = newVoucher.getDetails();
		newVoucher.setFrom(false);
		newVoucher.setTo(false);
		for (int i = 0; i < details.size(); i++) {
			VoucherDTO subVoucher = (VoucherDTO) details.get(i);
			subVoucher.setFrom(true);
			subVoucher.setTo(true);
		}
		
		ArrayList glvList = new ArrayList();
		// The flagged details travel inside this single entry rather than as separate entries.
		glvList.add(new BcVoucherDTO(newVoucher, 3));
		return glvList;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List onAction(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
		return process(oldVoucher, newVoucher);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List onDelete(VoucherDTO newVoucher) throws AppException {
		return process(null, newVoucher);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List onSave(VoucherDTO newVoucher) throws AppException {
		return process(null, newVoucher);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List afterAction(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
		return null;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List afterDelete(VoucherDTO newVoucher) throws AppException {
		return null;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List afterSave(VoucherDTO newVoucher) throws AppException {
		return null;
	}

}
