/*
 * Has SubVoucher set both the from and to flags on a bare voucher or on each detail.
 */
package gov.calridor.fasp.dm.bdgswitch.process.fromto;

public class SubVoucherFromTo extends SubVoucher {

	@Override
	public boolean isFrom() {
		return true;
	}

	@Override
	public boolean isTo() {
		return true;
	}
}
