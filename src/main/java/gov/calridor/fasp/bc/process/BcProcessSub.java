/*
 * Splits a voucher into its detail entries, so each lifecycle hook yields one BcVoucherDTO per
 * entry rather than one for the whole voucher. getSubVoucher copies the head voucher's account
 * node, bctype id and voucher type onto each detail, changing the detail objects in place. It
 * falls back to the head voucher itself when there are no details. convertToList wraps each
 * resulting voucher with the same constructor the parent uses. rejectIfUndoaudit stops undo
 * audits, using the account node from getAccountnodeEx.
 */
package gov.calridor.fasp.bc.process;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.gl.service.dto.AccountNode;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 应支持调整支出及计划。故传入凭证释放或占用校验时，应按凭证明细逐一校验。
 * 本类提供通过凭证分录来逐一校验的通用处理流程。
 */
abstract public class BcProcessSub extends BcProcess{
	public List onAction(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
		return convertToList(newVoucher);
	}
	
	public List onDelete(VoucherDTO newVoucher) throws AppException {
		return convertToList(newVoucher);
	}
	
	public List onSave(VoucherDTO newVoucher) throws AppException {
		return convertToList(newVoucher);
	}
 
	public List afterDelete(VoucherDTO newVoucher) throws AppException {
		return convertToList(newVoucher);
	}
 
	public List afterSave(VoucherDTO newVoucher) throws AppException {
		return convertToList(newVoucher);
	}
 
	public List afterAction(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
		return convertToList(newVoucher);
	}

	@SuppressWarnings({"unchecked"})
	public List convertToList(VoucherDTO voucher) {
		// The list is never empty, so every hook returns at least one BcVoucherDTO.
		List vous = getSubVoucher(voucher);
		List glvchs = new ArrayList();
		Iterator it = vous.iterator();
		while(it.hasNext()) {
			VoucherDTO tmp = (VoucherDTO) it.next();
			glvchs.add(new BcVoucherDTO(tmp, 3));
		}
		return glvchs;
	}
	

	public List getSubVoucher(VoucherDTO vou) {
		List vous = new ArrayList();
		
		// The details are expected to be VoucherDTO instances; any other element type fails the
		// cast below with ClassCastException.
		if(CollectionUtils.isNotEmpty(vou.getDetails())) {
			Iterator it = vou.getDetails().iterator();
			while(it.hasNext()) {
				VoucherDTO subVoucher = (VoucherDTO) it.next();	
				//贷方明细无法获知其控制科目。所以，无法确定CtrlRecord的控制科目。
				//故，将这个信息加上。
				subVoucher.setAccountnode(vou.getAccountnode());
				// The same three fields as copyParam, so a detail carries the head voucher's
				// bctype, voucher type and account node.
				subVoucher.setBctypeid(vou.getBctypeid());
				subVoucher.setVchtypeid(vou.getVchtypeid());
				vous.add(subVoucher);
			}
		}
		// If there are no details, the head voucher is the only entry. A voucher with two details
		// yields two entries, and one with none yields one.
		if(CollectionUtils.isEmpty(vous)) {
			vous.add(vou);			
		}
		return vous;
	}	

	/**
	 * Propagates the same three fields as getSubVoucher, for callers that handle one detail at a
	 * time.
	 */
	public void copyParam(VoucherDTO main,  VoucherDTO detail) {
		detail.setBctypeid(main.getBctypeid());
		detail.setAccountnode(main.getAccountnode());
		detail.setVchtypeid(main.getVchtypeid());

	}
	
	public static void rejectIfUndoaudit(VoucherDTO nvou) throws AppException{
		// getAccountnodeEx must return a node here, or a NullPointerException is thrown instead of
		// the rejection.
		AccountNode acctNode = nvou.getAccountnodeEx();
		// Only an undo account node is rejected. Any other node returns silently.
		if(acctNode.isUndo()) 
			throw new AppException("0", "无法取消临时指标核销的审核。");
	}
}
