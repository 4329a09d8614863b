/*
 * Runs the inherited sub-voucher conversion, then re-targets return vouchers: each voucher whose
 * ctrlback equals the dictionary id for alias RETURN gets its to-side id and type set to the first
 * ancestor of its from-side control record that sits on the template's target account. The list
 * from super.process is changed in place and returned, and the injected services must be set
 * before process runs.
 */
package gov.calridor.fasp.dm.bdgswitch.process.matching;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.acctseqtpl.bo.AcctSeqTPLBO;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.bc.process.fromto.SubVoucherFromTo;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRelationDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.CollectionUtils;

import java.util.Iterator;
import java.util.List;

/**
 * 退回
 */
public class CtrlBack extends SubVoucherFromTo{

	private ICtrlService ctrlService;
	
	private IDictionaryService dicService;

	private AcctSeqTPLBO acctSeqTPLBO;
 
	public List process(VoucherDTO oldVoucher,VoucherDTO newVoucher) throws AppException {
		List arr = super.process(oldVoucher, newVoucher);
		
		// Looked up once per call and compared with each voucher's ctrlback value.
		int returnCtrl = dicService.getIDByAlias("CTRLBACK", "RETURN");
		
		for(Iterator it = arr.iterator(); it.hasNext();){
			BcVoucherDTO bcVoucher = (BcVoucherDTO)it.next();
			if(bcVoucher.getVoucher().getCtrlback() == returnCtrl){
				setToCtrlId(bcVoucher.getVoucher());
			}
		}
		
		return arr;
	}

	private void setToCtrlId(VoucherDTO voucher) throws AppException {
		//super account
		int superAcctId  =  acctSeqTPLBO.findTargetAccountByTPL(voucher).getAcctid();
		int fromctrlid = voucher.getFromctrlid();
		int fromctrltype = voucher.getFromctrltype();
		// Only a from-side voucher with positive from id and type is re-targeted; otherwise its to
		// fields stay as super.process left them.
		if( voucher.isFrom() && fromctrlid > 0 && fromctrltype > 0 ){
			
			CtrlRecordDTO superCtrl = findSuperCtrl(superAcctId, fromctrlid,
					fromctrltype);
			// No single matching ancestor, so the voucher keeps its current to fields.
			if( superCtrl == null ){
				return;
			}
			voucher.setToctrlid(superCtrl.getCtrlid());
			voucher.setToctrltype(superCtrl.getCtrltypeid());
		}
	}

	
	/**
	 * Climbs one parent per loop step and returns the first ancestor whose account equals
	 * superAcctId, or null when a record has several relations or the chain ends unmatched.
	 * Example: record A with one relation to B on account 7, superAcctId 7, returns B.
	 */
	private CtrlRecordDTO findSuperCtrl(int superAcctId, int fromctrlid,
			int fromctrltype) throws AppException {
		CtrlTypeDTO ctrltype = ctrlService.findCtrltypeByID(fromctrltype);
		CtrlRecordDTO ctrlRec = ctrlService.getCtrlRecord(fromctrlid  , fromctrltype , false);
		// The result is not assigned; the loop reads relations from ctrlRec itself, so this call
		// must come before the check.
		ctrlService.findCtrlRelationRecord(ctrlRec,ctrltype);
		while( !CollectionUtils.isEmpty(ctrlRec.getRelations()) ){
			if(  ctrlRec.getRelations().size() > 1  ){
				return null;
			}
			CtrlRelationDTO relation = (CtrlRelationDTO)ctrlRec.getRelations().get(0);
			
			ctrlRec = ctrlService.getCtrlRecord(relation.getSuperid(),relation.getCtrltypeid() , false );
			if( superAcctId == ctrlRec.getAccount() ){
				return ctrlRec;
			}else{
				// The type is reloaded for the parent so its relations are fetched before the next
				// loop test.
				ctrltype = ctrlService.findCtrltypeByID(relation.getCtrltypeid());
				ctrlService.findCtrlRelationRecord(ctrlRec,ctrltype);
			}
		}
		return null;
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

	public void setAcctSeqTPLBO(AcctSeqTPLBO acctSeqTPLBO) {
		this.acctSeqTPLBO = acctSeqTPLBO;
	}
	
}
