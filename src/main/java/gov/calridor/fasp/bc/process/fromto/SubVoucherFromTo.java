/*
 * Both hooks return true, so SubVoucher.process marks the main voucher, or each detail when
 * details exist, as both from and to.
 */
package gov.calridor.fasp.bc.process.fromto;

/**
 * 子凭证同时占用，支出
 * 
 */
public class SubVoucherFromTo extends SubVoucher {

    /* (non-Javadoc)
     * @see gov.calridor.fasp.bc.process.fromto.SubVoucher#isFrom()
     */
    public boolean isFrom() {
        return true;
    }

    /* (non-Javadoc)
     * @see gov.calridor.fasp.bc.process.fromto.SubVoucher#isTo()
     */
    public boolean isTo() {
        return true;
    }

}
