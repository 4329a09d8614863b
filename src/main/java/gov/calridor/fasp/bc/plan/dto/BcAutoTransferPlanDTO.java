/*
 * Voucher subtype whose copyBy fills it from another voucher, copying all fields through copyTo.
 */
package gov.calridor.fasp.bc.plan.dto;

import gov.calridor.fasp.gl.service.dto.VoucherDTO;

public class BcAutoTransferPlanDTO  extends VoucherDTO {
	private static final long serialVersionUID = -8033201234530238987L;

	public void copyBy(VoucherDTO byVoucher) {
		byVoucher.copyTo(this);

		// These five fields are set again after copyTo, so they match byVoucher even if copyTo
		// does not carry them.
		setBillid(byVoucher.getBillid());
		setVchtypeid(byVoucher.getVchtypeid());
		setAmt(byVoucher.getAmt());
		setFromctrlid(byVoucher.getFromctrlid());
		setToctrlid(byVoucher.getToctrlid());
	}

}
