/*
 * Marks the whole main voucher as both from and to and clears both flags on every detail, so only
 * the main voucher takes part. It then returns the main voucher wrapped in a single BcVoucherDTO
 * with code 3. The action, delete and save hooks all route to process, which ignores the old
 * voucher, and the after-hooks return null.
 */
package gov.calridor.fasp.bc.process.fromto;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.bc.process.BcProcess;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 单控制对多控制. 主凭证上只挂参考指标，不挂实际占用
 *
 */
public class MainVoucherSetFromTo extends BcProcess {

    public List process(VoucherDTO oldVoucher, VoucherDTO newVoucher)
        throws AppException {
        //整张主凭证
        newVoucher.setFrom(true);
        // Both flags are set regardless of details, so a main voucher with no details still counts
        // as both from and to.
        newVoucher.setTo(true);

        // A null detail list is skipped. Each listed detail is explicitly set false, so any
        // earlier flag value on a detail is overwritten.
        if (newVoucher.getDetails() != null){
            Iterator iter = newVoucher.getDetails().iterator();
            while (iter.hasNext()){
                VoucherDTO detail = (VoucherDTO)iter.next();
                detail.setFrom(false);
                detail.setTo(false);
            }
        }

        //生成回账凭证
        List<BcVoucherDTO> glvList = new ArrayList<BcVoucherDTO>();
        // Details are not returned as entries of their own; they stay reachable only through the
        // main voucher.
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
