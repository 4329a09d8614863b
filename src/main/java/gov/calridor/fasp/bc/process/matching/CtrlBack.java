/*
 * Runs the parent's from/to split, then handles each resulting voucher marked as a return, meaning
 * its ctrlback equals the dictionary id of alias RETURN in CTRLBACK. For such a voucher it points
 * the target control at an ancestor control record. The ancestor is found by climbing
 * single-parent relations from the voucher's source control record until a record on the
 * template's target account appears.
 */
package gov.calridor.fasp.bc.process.matching;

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
 * 控制对象退回。
 */
public class CtrlBack extends SubVoucherFromTo {

	private ICtrlService ctrlService;

	private IDictionaryService dicService;

	private AcctSeqTPLBO acctSeqTPLBO;

	public List process(VoucherDTO oldVoucher, VoucherDTO newVoucher)
		throws AppException {
		List arr = super.process(oldVoucher, newVoucher);
		// Looked up once per call and compared with each voucher's ctrlback.
		int returnCtrl = dicService.getIDByAlias("CTRLBACK", "RETURN");
		for (Iterator it = arr.iterator(); it.hasNext();) {
			BcVoucherDTO bcVoucher = (BcVoucherDTO) it.next();
			if (bcVoucher.getVoucher().getCtrlback() == returnCtrl)
				setToCtrlId(bcVoucher.getVoucher());
		}
		return arr;
	}

	/**
	 * Leaves the voucher unchanged unless it is a source with a positive from-control id and type,
	 * and an ancestor on the target account exists. The target account is resolved from the
	 * template before these checks.
	 */
	private void setToCtrlId(final VoucherDTO voucher)
		throws AppException {
		int superAcctId = acctSeqTPLBO.findTargetAccountByTPL(voucher).getAcctid();
		int fromctrlid = voucher.getFromctrlid();
		int fromctrltype = voucher.getFromctrltype();
		if (!voucher.isFrom() || fromctrlid <= 0 || fromctrltype <= 0)
			return;
		final CtrlRecordDTO superCtrl = findSuperCtrl(superAcctId, fromctrlid, fromctrltype);
		if (superCtrl == null)
			return;
		voucher.setToctrlid(superCtrl.getCtrlid());
		voucher.setToctrltype(superCtrl.getCtrltypeid());
	}

	// follows the single-parent relation chain upward until a record of the target account is found
	private CtrlRecordDTO findSuperCtrl(
		final int superAcctId,
		int fromctrlid,
		int fromctrltype)
		throws AppException {
		CtrlTypeDTO ctrltype = ctrlService.findCtrltypeByID(fromctrltype);
		CtrlRecordDTO ctrlRec = ctrlService.getCtrlRecord(fromctrlid, fromctrltype, false);
		ctrlService.findCtrlRelationRecord(ctrlRec, ctrltype);
		while (!CollectionUtils.isEmpty(ctrlRec.getRelations())) {
			// A record with more than one parent is ambiguous, so the search gives up with null.
			if (ctrlRec.getRelations().size() > 1)
				return null;
			CtrlRelationDTO relation = (CtrlRelationDTO) ctrlRec.getRelations().get(0);
			ctrlRec = ctrlService.getCtrlRecord(relation.getSuperid(), relation.getCtrltypeid(), false);
			// Only parents are compared with the target account, never the starting record itself.
			if (superAcctId == ctrlRec.getAccount()) {
				return ctrlRec;
			}
			ctrltype = ctrlService.findCtrltypeByID(relation.getCtrltypeid());
			ctrlService.findCtrlRelationRecord(ctrlRec, ctrltype);
		}
		// Reached when a record without relations ends the chain before the target account is
		// found.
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
