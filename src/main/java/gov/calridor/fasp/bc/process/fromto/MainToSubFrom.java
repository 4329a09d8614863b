/*
 * Sets the from/to flags of a main voucher and its details depending on whether details exist,
 * then returns a one-entry list wrapping the main voucher with code 3. With details, the main
 * voucher is to only and each detail is from only; without details, the main voucher is both from
 * and to. Action, delete and save all use process, and the after-hooks return null.
 */
package gov.calridor.fasp.bc.process.fromto;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.bc.process.BcProcess;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 支出指标预算到子凭证的支出.主凭证对多子凭证
 *
 */
public class MainToSubFrom extends BcProcess {

	public List process(VoucherDTO oldVoucher, VoucherDTO newVoucher)
		throws AppException {
		//主凭证
		newVoucher.setTo(true);
		List details = newVoucher.getDetails();
		// Example: three details give main from=false, to=true and each detail from=true,
		// to=false. A null or empty list gives main from=true, to=true.
		if (CollectionUtils.isNotEmpty(details)) {
			//主凭证寄生指标，only to，from=false
			newVoucher.setFrom(false);
			
			//子凭证，only from
			for (int i = 0; i < details.size(); i++) {
				VoucherDTO subVoucher = (VoucherDTO) details.get(i);
				subVoucher.setFrom(true);
				subVoucher.setTo(false);
			}
		} else {
			//主凭证独立指标，both from to
			newVoucher.setFrom(true);
		}

		//生成回账凭证
		List<BcVoucherDTO> glvList = new ArrayList<BcVoucherDTO>();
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
        // process does not read oldVoucher, so passing null has no effect on the result.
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
