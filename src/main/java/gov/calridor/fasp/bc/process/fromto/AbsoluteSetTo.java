/*
 * Each lifecycle hook here, for action, delete and save and the matching after-hooks, returns null
 * without reading or changing either voucher. So no from or to flags are set and no voucher list
 * is produced, and a caller has to handle a null result rather than an empty list.
 */
package gov.calridor.fasp.bc.process.fromto;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.process.BcProcess;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.util.List;

/**
 * 专用于绝对支出预算.
 *
 */
public class AbsoluteSetTo extends BcProcess {

    /* (non-Javadoc)
    * @see gov.calridor.fasp.bc.process.BcProcess#onAction(gov.calridor.fasp.gl.service.dto.VoucherDTO, gov.calridor.fasp.gl.service.dto.VoucherDTO)
    */
    public List onAction(VoucherDTO oldVoucher, VoucherDTO newVoucher)
            throws AppException {
        return null;
    }

    @Override
    public List onDelete(VoucherDTO newVoucher) throws AppException {
        return null;
    }

    @Override
    public List onSave(VoucherDTO newVoucher) throws AppException {
        return null;
    }

    @Override
    public List afterAction(VoucherDTO oldVoucher, VoucherDTO newVoucher)
            throws AppException {
        return null;
    }

    @Override
    public List afterDelete(VoucherDTO newVoucher) throws AppException {
        return null;
    }

    @Override
    public List afterSave(VoucherDTO newVoucher) throws AppException {
        return null;
    }

}
