/*
 * Extends SubVoucherSetFromTo so that matching vouchers are posted in batch on audit. onAction
 * looks up the voucher's bctype and asks bctypeBO whether it matches a linked bctype. When the
 * account node is audit and the types match, the main voucher's flags are cleared, every
 * sub-voucher becomes both query and queried object, and glService.batchAudit posts the voucher.
 * In every other case the inherited process decides the flags.
 */
package gov.calridor.fasp.dm.bdgswitch.process.fromto;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bcservice.bo.LinkBcTypeBO;
import gov.calridor.fasp.bc.bctype.bo.BctypeBO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.gl.IGLService;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置批量子单据记账流程
 */
public class BatchSubFromTo extends SubVoucherSetFromTo {
	/**
	 * Used only for batchAudit; it must be injected before onAction runs.
	 */
	private IGLService glService;
	private LinkBcTypeBO linkBcTypeBO;
	/**
	 * Provides the bctype lookup and the linked-type match that decide which path is taken.
	 */
	private BctypeBO bctypeBO;
	
	@Override
	public List onAction(VoucherDTO oldVoucher, VoucherDTO newVoucher)
			throws AppException {
		List result = null;

		boolean isMatched = false;
		// 取得该单据类型
		BctypeDTO bcType = bctypeBO.findBcTypeDTO(newVoucher
				.getBctypeid());
		isMatched = bctypeBO.matchLinkBctype(bcType, newVoucher);

		//审核且与关联单据类型相匹配时批量记账
		boolean isBk = newVoucher.getAccountnodeEx().isAudit();
		if (isBk && isMatched) {
			// 主对象取消查询对象，子单据设置From为true、To为true
			newVoucher.setFrom(false);
			newVoucher.setTo(false);

			//将批量子单据的查询和被查询对象属性的值均设置为有效数据标志--true。
			List details = newVoucher.getDetails();
			// On this path details must not be null, because size() is called without a check.
			int size = details.size();
			for (int i = 0; i < size; i++) {
				VoucherDTO sub = (VoucherDTO) details.get(i);
				sub.setFrom(true);
				sub.setTo(true);
			}
			
			// 批量审核
			glService.batchAudit(newVoucher);

			// The batch path returns an empty list instead of the list from process, so no
			// BcVoucherDTO is passed back.
			result = new ArrayList(1);
			return result;
		}

		result = process(oldVoucher, newVoucher);
		return result;

	}
	public IGLService getGlService() {
		return glService;
	}
	public void setGlService(IGLService glService) {
		this.glService = glService;
	}
	public LinkBcTypeBO getLinkBcTypeBO() {
		return linkBcTypeBO;
	}
	public void setLinkBcTypeBO(LinkBcTypeBO linkBcTypeBO) {
		this.linkBcTypeBO = linkBcTypeBO;
	}
	public BctypeBO getBctypeBO() {
		return bctypeBO;
	}
	public void setBctypeBO(BctypeBO bctypeBO) {
		this.bctypeBO = bctypeBO;
	}

}
