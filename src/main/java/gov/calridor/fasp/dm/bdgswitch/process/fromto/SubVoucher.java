/*
 * Splits a voucher into BcVoucherDTO entries, each tagged with a numeric code. Every entry carries
 * the direction flags that a concrete subclass supplies through isFrom and isTo. The save, delete
 * and action hooks all funnel into process. Only onAction can pass an old voucher, so only it can
 * produce the paired old-and-new output of a modification.
 */
package gov.calridor.fasp.dm.bdgswitch.process.fromto;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.bc.process.BcProcess;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class SubVoucher extends BcProcess {

	@SuppressWarnings("rawtypes")
	public List process(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
		ArrayList glvList = new ArrayList();

		// Without detail vouchers, the main voucher itself carries the subclass flags and is
		// returned alone, tagged 3.
		if(CollectionUtils.isEmpty(newVoucher.getDetails())) {
			// 非多转多情况
			newVoucher.setFrom(isFrom());
			newVoucher.setTo(isTo());
			
			glvList.add(new BcVoucherDTO(newVoucher, 3));
			return glvList;
		}
		// 主凭证置（转入，转出）均不可用
		newVoucher.setFrom(false);
		newVoucher.setTo(false);
		// 修改多转多情况
		if(oldVoucher != null && newVoucher.isModify()) {
			for (Iterator it = oldVoucher.getDetails().iterator(); it.hasNext();) {
				VoucherDTO subvch = (VoucherDTO) it.next();
				initSubVch(oldVoucher, subvch);
				glvList.add(new BcVoucherDTO(subvch, 1));
			}
			for (Iterator it = newVoucher.getDetails().iterator(); it.hasNext();) {
				VoucherDTO subvch = (VoucherDTO) it.next();
				initSubVch(newVoucher, subvch);
				glvList.add(new BcVoucherDTO(subvch, 2));
			}
			return glvList;
		}

		// 多转多
		for (Iterator it = newVoucher.getDetails().iterator(); it.hasNext();) {
			VoucherDTO subvch = (VoucherDTO) it.next();
			initSubVch(newVoucher, subvch);

			glvList.add(new BcVoucherDTO(subvch, 3));
		}
		return glvList;
	}

	/**
	 * Gives a detail the subclass direction flags and overwrites its voucher type, bill code,
	 * bctype, account node and control level with the main voucher's values.
	 */
	private void initSubVch(VoucherDTO mainVch, VoucherDTO subvch) {
		subvch.setFrom(isFrom());
		subvch.setTo(isTo());

		subvch.setVchtypeid(mainVch.getVchtypeid());
		subvch.setBillcode(mainVch.getBillcode());
		subvch.setBctypeid(mainVch.getBctypeid());
		subvch.setAccountnode(mainVch.getAccountnode());
		subvch.setCtrlLevel(mainVch.getCtrlLevel());
	}

	public abstract boolean isFrom();

	public abstract boolean isTo();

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
}
