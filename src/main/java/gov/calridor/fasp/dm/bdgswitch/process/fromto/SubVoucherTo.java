/*
 * Has SubVoucher set only the to flag on a bare voucher or on each detail.
 */
package gov.calridor.fasp.dm.bdgswitch.process.fromto;

public class SubVoucherTo extends SubVoucher {

	@Override
	public boolean isFrom() {
		return false;
	}

	@Override
	public boolean isTo() {
		return true;
	}
}
