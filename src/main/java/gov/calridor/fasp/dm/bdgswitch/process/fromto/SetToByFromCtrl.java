/*
 * When details exist, clears the main voucher's flags. It then loads the control record for the
 * query control of the first query object and copies it onto each sub-voucher, marking each as a
 * queried object. The on-hooks delegate to process; the after-hooks are not overridden here.
 */
package gov.calridor.fasp.dm.bdgswitch.process.fromto;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.bc.process.BcProcess;
import gov.calridor.fasp.gl.depend.GLServiceDepend;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 根据主单据的源控制类设置子单据的被查询对象。<br>
 */
public class SetToByFromCtrl extends BcProcess {
	/**
	 * Must be injected before process runs, because the control lookup goes through it.
	 */
	private GLServiceDepend glDepend;

	public List process(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {

		//有明细时主单据的查询、被查询属性均设为false
		List details = newVoucher.getDetails();
		if (details != null && !details.isEmpty()) {
			newVoucher.setTo(false);
			newVoucher.setFrom(false);
		}
		VoucherDTO fromVou = newVoucher.findFirstObject(true);

		//查询控制类
		CtrlRecordDTO ctrlRec = glDepend.getCtrlService().
			getCtrlRecord(fromVou.getFromctrlid(),fromVou.getFromctrltype(),true);

		//设置明细记录被查询对象被查询公共属性
		if (details != null && !details.isEmpty()) {
			Iterator it = details.iterator();
			while (it.hasNext()) {
				VoucherDTO subVou = (VoucherDTO) it.next();
				// The record's values are copied first and the to flag is set afterwards; the
				// sub-voucher's from flag is left unchanged.
				ctrlRec.copyTo(subVou);
				subVou.setTo(true);
			}
		}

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

	
	public void setGlDepend(GLServiceDepend glDepend) {
		this.glDepend = glDepend;
	}
}
