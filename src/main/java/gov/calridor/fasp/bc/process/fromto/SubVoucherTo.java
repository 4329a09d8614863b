package gov.calridor.fasp.bc.process.fromto;

/**
 * 从控制到多子凭证的支出
 *
 */
public class SubVoucherTo extends SubVoucher {

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bc.process.fromto.SubVoucher#isFrom()
	 */
	public boolean isFrom() {
		// Sub vouchers, or a main voucher without details, take only the to side.
		return false;
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bc.process.fromto.SubVoucher#isTo()
	 */
	public boolean isTo() {
		return true;
	}

}
