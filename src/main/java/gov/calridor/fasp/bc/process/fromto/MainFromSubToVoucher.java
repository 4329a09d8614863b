/*
 * Marks a main voucher as the from side and each of its details as the to side, then wraps the
 * main voucher in a single BcVoucherDTO with code 3. onAction, onDelete and onSave all route to
 * process; the latter two pass a null old voucher, which process never reads. The after-hooks
 * return null.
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
 * 主凭证支出指标调整到子凭证的比对. 主凭证对多子凭证，主凭证一般为驳回或者召回凭证，则冲抵子凭证为支出
 *
 */
public class MainFromSubToVoucher extends BcProcess {

	public List process(VoucherDTO oldVoucher, VoucherDTO newVoucher)
		throws AppException {
		//主凭证
		newVoucher.setFrom(true);
		newVoucher.setTo(false);
		
		//子凭证
		List details = newVoucher.getDetails();
		// A null or empty detail list is skipped, leaving only the main voucher flagged. For
		// example, no details gives main from=true, to=false and nothing else.
		if (CollectionUtils.isNotEmpty(details)) {
			for (int i = 0; i < details.size(); i++) {
				VoucherDTO subVoucher = (VoucherDTO) details.get(i);
				subVoucher.setFrom(false);
				subVoucher.setTo(true);
			}
		}

		//生成回账凭证
		List<BcVoucherDTO> glvList = new ArrayList<BcVoucherDTO>();
		// Only the main voucher is wrapped; details are reached through its getDetails rather than
		// as separate entries.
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
        // Delete sets the same flags as save and action, so deletion is not distinguished from
        // saving here.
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
