/*
 * Splits a voucher's details into from and to sides by their from-control id and clears both flags
 * on the main voucher. It then returns the main voucher in a one-entry list with code 3. Action,
 * delete and save all use process, and the after-hooks return null.
 */
package gov.calridor.fasp.bc.process.fromto;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.bc.process.BcProcess;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * From To混合凭证.
 *
 */
public class MixFromTo extends BcProcess {

    public List process(VoucherDTO oldVoucher, VoucherDTO newVoucher)
        throws AppException {
        //子凭证
        List details = newVoucher.getDetails();
        // The main voucher takes part on neither side; only details carry flags.
        newVoucher.setFrom(false);
        newVoucher.setTo(false);
        for (int i = 0; i < details.size(); i++) {
            VoucherDTO subVoucher = (VoucherDTO) details.get(i);
            // Example: fromctrlid 7 makes the detail from=true, to=false, while fromctrlid 0 or a
            // negative value makes it from=false, to=true.
            if (subVoucher.getFromctrlid() > 0 ){
                subVoucher.setFrom(true);
                subVoucher.setTo(false);
            }else{
                subVoucher.setFrom(false);
                subVoucher.setTo(true);
            }
        }
        
        //生成回账凭证
        List<BcVoucherDTO> glvList = new ArrayList<BcVoucherDTO>();
        // Details are reached through the main voucher, not added as separate entries.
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
