/*
 * Leaves vouchers unallocated during matching and only sets sourcetag from the source control
 * record they already reference. Each lifecycle hook returns convertToList of the new voucher, and
 * preSetting defers to the parent.
 */
package gov.calridor.fasp.dm.bdgswitch.process.matching;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Description: 拨款匹配
 */
public class BdgMatchProcess extends PlanMatchAbstract {

	private ICtrlService ctrlService;

	@Override
	public List afterAction(VoucherDTO oldVoucher, VoucherDTO newVoucher)
			throws AppException {
		return convertToList(newVoucher);
	}

	@Override
	public List afterDelete(VoucherDTO newVoucher) throws AppException {
		return convertToList(newVoucher);
	}

	@Override
	public List afterSave(VoucherDTO newVoucher) throws AppException {
		return convertToList(newVoucher);
	}

	@Override
	public List onAction(VoucherDTO oldVoucher, VoucherDTO newVoucher)
			throws AppException {
		return convertToList(newVoucher);
	}

	@Override
	public List onDelete(VoucherDTO newVoucher) throws AppException {
		return convertToList(newVoucher);
	}

	/**
	 * Only the top voucher is tagged, and only when it is target-side; details are left alone and
	 * a null record is ignored.
	 */
	private void setSourceTag(VoucherDTO voucher, CtrlRecordDTO fromCtrl) {
		if(fromCtrl == null) {
			return;
		}
		if (voucher.isTo()) {
			voucher.setSourcetag(fromCtrl.getAccount());
		}
	}

	/**
	 * Returns the first entry of findObjectsEx(true) flagged as source with positive control id
	 * and type, else throws AppException 30020.
	 */
	private VoucherDTO getFromVoucher(VoucherDTO voucher) throws AppException {
		VoucherDTO fromVch = null;

		List fromVchs = voucher.findObjectsEx(true);
		for (Iterator it = fromVchs.iterator(); it.hasNext();) {
			VoucherDTO fv = (VoucherDTO) it.next();
			if (fv.isFrom() && fv.getFromctrlid() > 0
					&& fv.getFromctrltype() > 0) {
				fromVch = fv;
				break;
			}
		}

		if (fromVch == null) {
			throw new AppException("30020");
		}

		return fromVch;
	}

	public void setCtrlService(ICtrlService ctrlService) {
		this.ctrlService = ctrlService;
	}

	@Override
	public VoucherDTO matchNewVoucher(VoucherDTO voucher, Map ctrlMap)
			throws AppException {
		// No amount is split here; the voucher comes back with at most its sourcetag changed.
		VoucherDTO fromVch = getFromVoucher(voucher);
		CtrlRecordDTO fromCtrl = ctrlService.getCtrlRecord(fromVch.getFromctrlid(), 
				fromVch.getFromctrltype(), false);
		setSourceTag(voucher, fromCtrl);
		return voucher;
	}
	
	@Override
	public VoucherDTO preSetting(VoucherDTO voucher) {
		return super.preSetting(voucher);
	}
}
