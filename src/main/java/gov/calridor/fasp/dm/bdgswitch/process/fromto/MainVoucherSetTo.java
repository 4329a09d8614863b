/*
 * Makes the main voucher the queried object only. Sub-vouchers are not touched, so they keep
 * whatever from and to flags they arrived with. All on-hooks delegate to process, and the
 * after-hooks return null.
 */
package gov.calridor.fasp.dm.bdgswitch.process.fromto;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.bc.process.BcProcess;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置部分主单据对象属性的流程<br>
 */
public class MainVoucherSetTo extends BcProcess {

	public List process(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
		// 主单据的查询对象属性的值均设置为无效数据标志--false；
		newVoucher.setFrom(false);
		//且被查询对象属性的值均设置为有效数据标志--true。
		newVoucher.setTo(true);
		
		// oldVoucher is ignored, and the result always wraps newVoucher alone.
		ArrayList glvList = new ArrayList();
		glvList.add(new BcVoucherDTO(newVoucher, 3));
		return glvList;
	}

	@Override
	public List onAction(VoucherDTO oldVoucher, VoucherDTO newVoucher)
			throws AppException {
		return process(oldVoucher, newVoucher);
	}

	@Override
	public List onDelete(VoucherDTO newVoucher) throws AppException {
		return process(null, newVoucher);
	}

	@Override
	public List onSave(VoucherDTO newVoucher) throws AppException {
		return process(null, newVoucher);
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
