/*
 * Reads a control record for the from control of the voucher returned by findFirstObject(true),
 * copies that record onto each detail and marks each detail as to. It then returns the main
 * voucher in a one-entry list with code 3. glDepend must be set through setGlDepend before process
 * runs, since the control service is obtained from it.
 */
package gov.calridor.fasp.bc.process.fromto;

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
 * 主子凭证按照From控制 写to控制 形成支出
 *
 */
public class SetToByFromCtrl extends BcProcess{

	private GLServiceDepend glDepend;
	
	public List process(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
		
		List<BcVoucherDTO> glvList = new ArrayList<BcVoucherDTO>();
		List details = newVoucher.getDetails();
		// Main flags are cleared only when details exist; without details they keep their earlier
		// values.
		if (details != null && !details.isEmpty()) {
			newVoucher.setTo(false);
			newVoucher.setFrom(false);
		}
		
		VoucherDTO fromVou = newVoucher.findFirstObject(true);
		CtrlRecordDTO ctrlRec = glDepend.getCtrlService().getCtrlRecord(
				fromVou.getFromctrlid(), fromVou.getFromctrltype(), true);
		
		if (details != null && !details.isEmpty()) {
			Iterator it = details.iterator();
			while (it.hasNext()) {
				VoucherDTO subVou = (VoucherDTO) it.next();
				ctrlRec.copyTo(subVou);
				// Only to is set here; each detail's from flag is left as it was.
				subVou.setTo(true);
			}
		}
		
		glvList.add(new BcVoucherDTO(newVoucher, 3));
		return glvList;
	}

	public List onAction(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
		return process(oldVoucher, newVoucher);
	}

	public List onDelete(VoucherDTO newVoucher) throws AppException {
		return process(null, newVoucher);
	}

	public List onSave(VoucherDTO newVoucher) throws AppException {
		return process(null, newVoucher);
	}

	public void setGlDepend(GLServiceDepend glDepend) {
		this.glDepend = glDepend;
	}
}
