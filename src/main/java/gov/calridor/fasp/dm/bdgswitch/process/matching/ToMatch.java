/*
 * Fills in the target control record of a voucher, or of each of its detail lines, from the single
 * parent of its source control record. The result is the parent voucher wrapped as one entry with
 * action tag 3. Save, delete and action events all run the same process, and the after-event hooks
 * return null.
 */
package gov.calridor.fasp.dm.bdgswitch.process.matching;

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

	@Override
	public List onAction(VoucherDTO oldVoucher, VoucherDTO newVoucher)
			throws AppException {
		return process(newVoucher);
	}

	@Override
	public List onDelete(VoucherDTO newVoucher) throws AppException {
		return process(newVoucher);
	}

	@Override
	public List onSave(VoucherDTO newVoucher) throws AppException {
		return process(newVoucher);
	}

	/**
	 * With details, the parent's own flags are cleared and each detail is resolved from its own
	 * source fields. Without details, the voucher itself is forced to be a source so setToCtrl
	 * will consider it.
	 */
	private List process(VoucherDTO newVoucher) throws AppException{
		// 有分录时逐条设置目标控制，否则按本条设置
		if(CollectionUtils.isNotEmpty(newVoucher.getDetails())){
			newVoucher.setFrom(false);
			newVoucher.setTo(false);
			Iterator it = newVoucher.getDetails().iterator();
			
			while(it.hasNext()){
				VoucherDTO voucher = (VoucherDTO) it.next();

				setToCtrl(voucher);
			}
		} else {
			newVoucher.setFrom(true); 
			setToCtrl(newVoucher);
		}
		List vlist = new ArrayList();
		vlist.add(new BcVoucherDTO(newVoucher, 3));
		return vlist;
	}

	// 来源控制记录只有一个上级关系时，以该上级记录作为目标控制
	private void setToCtrl(VoucherDTO tempVoucher) throws AppException {
		int fromctrlid = tempVoucher.getFromctrlid();
		int fromctrltype = tempVoucher.getFromctrltype();
		
		// Only a source voucher with a positive source id and type is resolved. A detail whose own
		// from flag is false is left unchanged.
		if(tempVoucher.isFrom() && (fromctrlid > 0) && (fromctrltype > 0) ){
			CtrlTypeDTO ctrltype = ctrlService.findCtrltypeByID(fromctrltype);
			CtrlRecordDTO fromCtrlRec = ctrlService.getCtrlRecord(fromctrlid, fromctrltype, false);
			ctrlService.findCtrlRelationRecord(fromCtrlRec, ctrltype);
			
			// Zero relations or several leave the target fields untouched; only a single relation
			// names the target.
			if(CollectionUtils.isNotEmpty(fromCtrlRec.getRelations()) &&fromCtrlRec.getRelations().size() == 1){
				CtrlRelationDTO superCtrlRel = (CtrlRelationDTO) fromCtrlRec.getRelations().get(0);
				
				tempVoucher.setToctrlid(superCtrlRel.getSuperid());
				tempVoucher.setToctrltype(superCtrlRel.getCtrltypeid());
				
				// The parent record is fetched only to copy its account into the source tag, as
				// PlanMatchCom tags its vouchers.
				CtrlRecordDTO superCtrl = ctrlService.getCtrlRecord(tempVoucher.getToctrlid(), tempVoucher.getToctrltype(), false);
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
