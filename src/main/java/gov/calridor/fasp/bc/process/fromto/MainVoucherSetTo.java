/*
 * Marks the main voucher as to only and returns it in a one-entry list with code 3. Details are
 * neither read nor changed, so they keep whatever flags they already carry. Action, delete and
 * save share process, and the after-hooks return null.
 */
package gov.calridor.fasp.bc.process.fromto;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.bc.process.BcProcess;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 支出多控制 主凭证只冲减
 *
 */

public class MainVoucherSetTo extends BcProcess {

    public List process(VoucherDTO oldVoucher, VoucherDTO newVoucher)
        throws AppException {
        //整张主凭证
        newVoucher.setFrom(false);
        newVoucher.setTo(true);

        //生成回账凭证
        List<BcVoucherDTO> glvList = new ArrayList<BcVoucherDTO>();
        // A voucher with or without details yields the same single entry, since getDetails is
        // never consulted.
        glvList.add(new BcVoucherDTO(newVoucher, 3));

        return glvList;
    }

    /* (non-Javadoc)
    * @see gov.calridor.fasp.bc.process.BcProcess#onAction(gov.calridor.fasp.gl.service.dto.VoucherDTO, gov.calridor.fasp.gl.service.dto.VoucherDTO)
    */
    public List onAction(VoucherDTO oldVoucher, VoucherDTO newVoucher)
            throws AppException {
        return process(oldVoucher, newVoucher);
    }

    /* (non-Javadoc)
    * @see gov.calridor.fasp.bc.process.BcProcess#onDelete(gov.calridor.fasp.gl.service.dto.VoucherDTO)
    */
    public List onDelete(VoucherDTO newVoucher) throws AppException {
        // Delete and save pass null for the old voucher, which process does not read.
        return process(null, newVoucher);
    }

    /* (non-Javadoc)
    * @see gov.calridor.fasp.bc.process.BcProcess#onSave(gov.calridor.fasp.gl.service.dto.VoucherDTO)
    */
    public List onSave(VoucherDTO newVoucher) throws AppException {
        return process(null, newVoucher);
    }

    /* (non-Javadoc)
    * @see gov.calridor.fasp.bc.process.BcProcess#afterAction(gov.calridor.fasp.gl.service.dto.VoucherDTO, gov.calridor.fasp.gl.service.dto.VoucherDTO)
    */
    public List afterAction(VoucherDTO oldVoucher, VoucherDTO newVoucher)
        throws AppException {
        return null;
    }

    /* (non-Javadoc)
    * @see gov.calridor.fasp.bc.process.BcProcess#afterDelete(gov.calridor.fasp.gl.service.dto.VoucherDTO)
    */
    public List afterDelete(VoucherDTO newVoucher) throws AppException {
        return null;
    }

    /* (non-Javadoc)
    * @see gov.calridor.fasp.bc.process.BcProcess#afterSave(gov.calridor.fasp.gl.service.dto.VoucherDTO)
    */

    public List afterSave(VoucherDTO newVoucher) throws AppException {
        return null;
    }

}
