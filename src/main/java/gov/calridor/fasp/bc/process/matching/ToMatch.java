/*
 * Fills in a voucher's target control record from the single superior of its source record, and
 * returns the whole voucher as one entry tagged 3. Action, delete and save all go through process,
 * which decides whether the header or each of its details is resolved.
 */
package gov.calridor.fasp.bc.process.matching;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.bc.process.BcProcess;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRelationDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ToMatch extends BcProcess {

	private ICtrlService ctrlService;
	private IDictionaryService dicService;
	public List afterAction(VoucherDTO oldVoucher, VoucherDTO newVoucher)
			throws AppException {
		return null;
	}

	public List afterDelete(VoucherDTO newVoucher) throws AppException {
		return null;
	}

	public List afterSave(VoucherDTO newVoucher) throws AppException {
		return null;
	}

	public List onAction(VoucherDTO oldVoucher, VoucherDTO newVoucher)
			throws AppException {
		return process(newVoucher);
	}

	public List onDelete(VoucherDTO newVoucher) throws AppException {
		return process(newVoucher);
	}

	public List onSave(VoucherDTO newVoucher) throws AppException {
		return process(newVoucher);
	}

	/**
	 * With details, the header becomes neither source nor target and each detail is resolved on
	 * its own. Without details, the header is marked as source so that setToCtrl acts on it.
	 */
	private List process(VoucherDTO newVoucher) throws AppException{
		if (CollectionUtils.isNotEmpty(newVoucher.getDetails())) {
			
			newVoucher.setFrom(false);
			newVoucher.setTo(false);
			Iterator it = newVoucher.getDetails().iterator();
			while(it.hasNext()){
				VoucherDTO voucher =  (VoucherDTO)it.next();
				setToCtrl(voucher);
			}
		}else{
			newVoucher.setFrom(true);
			setToCtrl(newVoucher);
		}
		
		// The header is returned as a single entry, whatever its shape.
		List vlist = new ArrayList(); 
        vlist.add(new BcVoucherDTO(newVoucher, 3));

		return vlist;
	}

	/**
	 * Details keep their own from flag, so a detail is resolved only if it is already marked as
	 * source and has a positive source id and type.
	 */
	private void setToCtrl(VoucherDTO tempVoucher) throws AppException {
		int fromctrlid = tempVoucher.getFromctrlid();
		int fromctrltype = tempVoucher.getFromctrltype();
		if(tempVoucher.isFrom() && fromctrlid>0 && fromctrltype>0){
			CtrlTypeDTO ctrltype = ctrlService.findCtrltypeByID(fromctrltype);
			CtrlRecordDTO fromCtrlRec = ctrlService.getCtrlRecord(fromctrlid
					,fromctrltype,false);
			ctrlService.findCtrlRelationRecord(fromCtrlRec,ctrltype);
			// Only a single superior record can be taken as the target
			if(CollectionUtils.isNotEmpty(fromCtrlRec.getRelations())
					&& fromCtrlRec.getRelations().size()==1){
				
				CtrlRelationDTO superCtrlRel = (CtrlRelationDTO) fromCtrlRec.getRelations().get(0);
				tempVoucher.setToctrlid(superCtrlRel.getSuperid());
				tempVoucher.setToctrltype(superCtrlRel.getCtrltypeid());
				CtrlRecordDTO superCtrl = ctrlService.getCtrlRecord(
						tempVoucher.getToctrlid(), tempVoucher.getToctrltype(), false);
				// The source tag is the superior record's account. With zero or several relations,
				// the target fields are left as they were.
				tempVoucher.setSourcetag(superCtrl.getAccount());
			}
		}
	}
	public void setCtrlService(ICtrlService ctrlService) {
		this.ctrlService = ctrlService;
	}

	public IDictionaryService getDicService() {
		return dicService;
	}

	public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}

}
