/*
 * Keeps a voucher's amount and source as they are and only stamps it with the account of the
 * control record it draws from. matchNewVoucher finds the from-entry that names a control record,
 * loads that record through the injected ctrlService, and sets the voucher's sourcetag when the
 * voucher is a to-entry. The on- and after- hooks each pass the new voucher to convertToList.
 * setCtrlService must be called before matching.
 */
package gov.calridor.fasp.bc.process.matching;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BdgMatchProcess extends PlanMatchAbstract {
	
	private ICtrlService ctrlService;
	
	public BdgMatchProcess() {
		super();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see gov.calridor.fasp.bc.process.matching.PlanMatchAbstract#afterAction(gov.calridor.fasp.gl.service.dto.VoucherDTO,
	 *      gov.calridor.fasp.gl.service.dto.VoucherDTO)
	 */
	public List afterAction(VoucherDTO oldVoucher, VoucherDTO newVoucher)
			throws AppException {
		// Like the other hooks here, ignores the old voucher and returns convertToList of the new
		// one.
		return convertToList(newVoucher);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see gov.calridor.fasp.bc.process.matching.PlanMatchAbstract#afterDelete(gov.calridor.fasp.gl.service.dto.VoucherDTO)
	 */
	public List afterDelete(VoucherDTO newVoucher) throws AppException {
		return convertToList(newVoucher);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see gov.calridor.fasp.bc.process.matching.PlanMatchAbstract#afterSave(gov.calridor.fasp.gl.service.dto.VoucherDTO)
	 */
	public List afterSave(VoucherDTO newVoucher) throws AppException {
		return convertToList(newVoucher);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see gov.calridor.fasp.bc.process.matching.PlanMatchAbstract#onAction(gov.calridor.fasp.gl.service.dto.VoucherDTO,
	 *      gov.calridor.fasp.gl.service.dto.VoucherDTO)
	 */
	public List onAction(VoucherDTO oldVoucher, VoucherDTO newVoucher)
			throws AppException {
		return convertToList(newVoucher);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see gov.calridor.fasp.bc.process.matching.PlanMatchAbstract#onDelete(gov.calridor.fasp.gl.service.dto.VoucherDTO)
	 */
	public List onDelete(VoucherDTO newVoucher) throws AppException {
		return convertToList(newVoucher);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see gov.calridor.fasp.bc.process.matching.PlanMatchAbstract#preSetting(gov.calridor.fasp.gl.service.dto.VoucherDTO)
	 */
	public VoucherDTO preSetting(VoucherDTO voucher) {
		// Defers to the base class preparation.
		return super.preSetting(voucher);
	}
	
	/**
	 * Tags only the voucher itself, not its details, and does nothing when the source record is
	 * null.
	 */
	private void setSourceTag(VoucherDTO voucher, CtrlRecordDTO fromCtrl){
		if(fromCtrl!=null){
			if(voucher.isTo()){
				voucher.setSourcetag(fromCtrl.getAccount());	
			}
		}
	}
	
	/**
	 * Returns the first from-entry with a positive control id and type; if there is none, it
	 * throws AppException 30020, which stops matchNewVoucher.
	 */
	private VoucherDTO getFromVoucher(VoucherDTO voucher) throws AppException{
		VoucherDTO fromVch = null;
		List fromVchs = voucher.findObjectsEx( true ); // / 取得from的分录
		Iterator it = fromVchs.iterator();
		VoucherDTO fv = null;
		while (it.hasNext()) {
			fv = (VoucherDTO) it.next();
			if (fv.isFrom()) {
				if (fv.getFromctrlid() > 0 && fv.getFromctrltype() > 0) {
					fromVch = fv;
					break;
				}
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
	public VoucherDTO matchNewVoucher(VoucherDTO voucher, Map ctrlMap) throws AppException {

		// No allocation happens here: after tagging, the voucher's amount and source fields are
		// returned as they came in.
		VoucherDTO fromVch = getFromVoucher(voucher);
		CtrlRecordDTO fromCtrl = this.ctrlService.getCtrlRecord(
				fromVch.getFromctrlid(), fromVch.getFromctrltype(), false);
		setSourceTag(voucher, fromCtrl);
		return voucher;
	}

}
