/*
 * Turns a voucher that may carry sub-vouchers into a list of BcVoucherDTO entries for budget
 * control. A voucher without details is wrapped as it is, with the subclass flags. Otherwise the
 * main voucher's from/to flags are cleared, and each detail inherits those flags plus type, bill
 * code, control type, account node and control level from its parent. Save and delete pass no old
 * voucher. Only an action on a modified voucher emits the old details (tag 1) before the new ones
 * (tag 2); every other case tags its entries 3.
 */
package gov.calridor.fasp.bc.process.fromto;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.bc.process.BcProcess;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 选择控制到单控制的情况 主子凭证反冲之后，冲销支付 没有主凭证情况下，子凭证既要反冲支付，又要预算
 * 
 */
public abstract class SubVoucher extends BcProcess {

	/**
     * 根据子列表，主凭证哪部分进指标，支出，占用，执行
     * 
     * @return boolean
     */
    public abstract boolean isFrom();
    /**
     * Subclasses fix both flags. They land on every sub-voucher, or on the main voucher when it
     * has no details.
     */
    public abstract boolean isTo();
	
	public List process(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
		ArrayList glvList = new ArrayList();
		
		if (CollectionUtils.isEmpty(newVoucher.getDetails())) {
			newVoucher.setFrom(isFrom());
			newVoucher.setTo(isTo());
			
			glvList.add(new BcVoucherDTO(newVoucher,3));
			return glvList;
		}
		
		//主凭证寄生指标，主任务不产生任何指标数，分解到子凭证进行处理
		newVoucher.setFrom(false);
		newVoucher.setTo(false);
		
		// Old details are listed before new ones. The old detail list is iterated without a check,
		// so a modified old voucher needs a non-null detail list.
		if (oldVoucher != null && newVoucher.isModify()) {
			Iterator it = oldVoucher.getDetails().iterator();
			while (it.hasNext()) {
				VoucherDTO subvch = (VoucherDTO) it.next();
				this.initSubVch(oldVoucher, subvch);
				glvList.add(new BcVoucherDTO(subvch,1));
			}
			
			it = newVoucher.getDetails().iterator();
			while (it.hasNext()) {
				VoucherDTO subvch = (VoucherDTO) it.next();
				this.initSubVch(newVoucher, subvch);
				glvList.add(new BcVoucherDTO(subvch,2));
			}
			
			return glvList;
		}
		
		Iterator it = newVoucher.getDetails().iterator();
		while (it.hasNext()) {
			VoucherDTO subvch = (VoucherDTO) it.next();
			this.initSubVch(newVoucher, subvch);
			glvList.add(new BcVoucherDTO(subvch,3));
		}
		
		return glvList;
	}
	
	private void initSubVch(VoucherDTO mainVch,VoucherDTO subvch) {
		subvch.setFrom(isFrom());
		subvch.setTo(isTo());
		// Parent values overwrite whatever the detail already held in these fields.
		subvch.setVchtypeid(mainVch.getVchtypeid());
		subvch.setBillcode(mainVch.getBillcode());
		subvch.setBctypeid(mainVch.getBctypeid());
		subvch.setAccountnode(mainVch.getAccountnode());
		subvch.setCtrlLevel(mainVch.getCtrlLevel());
	}

	public List onAction(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
		return this.process(oldVoucher, newVoucher);
	}

	/**
	 * Passing null skips the modify branch even when the voucher is flagged as modified.
	 */
	public List onDelete(VoucherDTO newVoucher) throws AppException {
		return this.process(null, newVoucher);
	}

	public List onSave(VoucherDTO newVoucher) throws AppException {
		return this.process(null, newVoucher);
	}
}
