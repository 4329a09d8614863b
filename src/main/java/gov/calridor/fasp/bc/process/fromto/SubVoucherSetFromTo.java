/*
 * Clears both flags on the main voucher and sets both on every detail, then returns the main
 * voucher in a one-entry list with code 3. BatchSubFromTo extends this class and falls back to
 * this process when it does not batch-audit. Action, delete and save all route to process, and the
 * after-hooks return null.
 */
package gov.calridor.fasp.bc.process.fromto;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.bc.process.BcProcess;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 多子凭证到单子凭证 补充.
 *
 */
public class SubVoucherSetFromTo extends BcProcess {

    public List process(VoucherDTO oldVoucher, VoucherDTO newVoucher)
        throws AppException {
        //子凭证
        List details = newVoucher.getDetails();
        newVoucher.setFrom(false);
        newVoucher.setTo(false);
        for (int i = 0; i < details.size(); i++) {
            VoucherDTO subVoucher = (VoucherDTO) details.get(i);
            // Example: two details both end with from=true, to=true, while the main voucher has
            // from=false, to=false.
            subVoucher.setFrom(true);
            subVoucher.setTo(true);
        }
        
        //生成回账凭证
        List<BcVoucherDTO> glvList = new ArrayList<BcVoucherDTO>();
        // Details are carried inside the main voucher rather than added as entries.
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
        // process ignores the old voucher, so delete and save differ from action only in passing
        // null.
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
