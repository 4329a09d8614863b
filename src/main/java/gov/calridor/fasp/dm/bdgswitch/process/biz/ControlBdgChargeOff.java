/*
 * Runs as a voucher processing hook that checks a budget control switch on save, stages it as a
 * temporary charge-off voucher with a temporary budget lock, and completes it when the voucher is
 * audited. onSave validates every detail, then saves the temporary voucher and locks the budget.
 * onAction and onDelete rebuild that voucher from the current one, delete it and release the lock.
 * afterAction, on audit, switches to the actual budget and records and runs a manual switch per
 * detail, and it rejects undoing the audit. All collaborators and switchCfgType are injected
 * through setters and must be set before any hook runs.
 */
package gov.calridor.fasp.dm.bdgswitch.process.biz;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.IBCProcessService;
import gov.calridor.fasp.dm.bdgswitch.bo.GLProcBO;
import gov.calridor.fasp.dm.bdgswitch.bo.GLSwitchCfgBO;
import gov.calridor.fasp.dm.bdgswitch.bo.GLSwitchResultBO;
import gov.calridor.fasp.dm.bdgswitch.process.GLCommonUtils;
import gov.calridor.fasp.gl.service.dto.AccountNode;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.CollectionUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ControlBdgChargeOff implements IBCProcessService {
	
	/**
	 * Gives access to the general-ledger services, budget locking and the balance checks used by
	 * every hook.
	 */
	private GLCommonUtils glUtils;
	
	/**
	 * Configuration key passed to every glUtils call and to the switch configuration lookup, so
	 * one instance serves one switch type.
	 */
	private String switchCfgType; 
	
	private GLSwitchResultBO glSwitchResultBO;
	private GLSwitchCfgBO glSwitchCfgBO;
	private GLProcBO glProcBO;

	@Override
	public List afterAction(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
		AccountNode acctNode = newVoucher.getAccountnodeEx(); 
		// Any other account node state passes through without action and still returns an empty
		// list.
		if (acctNode.isAudit()) {
			glUtils.switch2ActualBdg(newVoucher,switchCfgType);
			for (int i = 0; i < newVoucher.getDetails().size(); i++) {
				VoucherDTO subVch = (VoucherDTO)newVoucher.getDetails().get(i);
				// record the switch result, then run the manual switch
				glSwitchResultBO.createResult(subVch.getFromctrlid(), subVch.getToctrlid(), glSwitchCfgBO.getUnique(switchCfgType).getId());
				glProcBO.manualSwitch(subVch.getToctrlid(), subVch.getFromctrlid(), switchCfgType);
			}
		} else if (acctNode.isUndoAudit()) {
			// Once the switch is done the audit cannot be undone, so this throws with a fixed
			// message.
			throw new AppException("0", "\u5df2\u7ecf\u5b8c\u6210\u5207\u6362\uff0c\u4e0d\u5141\u8bb8\u53d6\u6d88\u5ba1\u6838\u3002");
		}
		// Every hook returns a new empty list, so callers never get follow-up records from this
		// class.
		return new ArrayList();
	}

	@Override
	public List afterDelete(VoucherDTO newVoucher) throws AppException {
		return new ArrayList();
	}

	@Override
	public List afterSave(VoucherDTO newVoucher) throws AppException {
		return new ArrayList();
	}

	public List process(VoucherDTO oldVoucher, VoucherDTO newVoucher)	throws AppException {
		return new ArrayList();
	}
	
	@Override
	public List onAction(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
		// remove the temporary charge-off voucher and unlock the temporary budget
		VoucherDTO voucherTemp = setVoucherForTempChgOff(newVoucher);
		// The temporary voucher is not stored between calls, so it is rebuilt from the incoming
		// voucher before deletion.
		glUtils.getBcServiceBO().getGlService().deleteGLVoucher(voucherTemp,true);
		glUtils.lockTempBdg(newVoucher,false);
		return process(oldVoucher, newVoucher);
	}

	@Override
	public List onDelete(VoucherDTO newVoucher)	throws AppException {
		// remove the temporary charge-off voucher and unlock the temporary budget
		VoucherDTO voucherTemp = setVoucherForTempChgOff(newVoucher);
		glUtils.getBcServiceBO().getGlService().deleteGLVoucher(voucherTemp,true);
		glUtils.lockTempBdg(newVoucher,false);
		// process ignores both arguments, so passing null for the old voucher has no effect.
		return process(null, newVoucher);
	}

	@Override
	public List onSave(VoucherDTO newVoucher) throws AppException {
		// All three checks run before anything is saved or locked, so a failed check leaves no
		// temporary voucher behind.
		glUtils.checkBdgVersionOld(newVoucher,switchCfgType);
		rejectIfOnwayWorkNotCompleted(newVoucher);
		rejectIfCurbalNotEnough(newVoucher,switchCfgType);		
		// save a temporary charge-off voucher and lock the temporary budget
		VoucherDTO voucherTemp = setVoucherForTempChgOff(newVoucher);
		glUtils.getBcServiceBO().saveGLVoucher(voucherTemp);
        glUtils.lockTempBdg(newVoucher,true);
		return process(null, newVoucher);
	}
		
	private void rejectIfOnwayWorkNotCompleted(VoucherDTO newVoucher) throws AppException {
		List details = newVoucher.getDetails();
		for (int i = 0; i < details.size(); i++) {
			VoucherDTO sub = (VoucherDTO)details.get(i);
			int ctrlId = sub.getToctrlid();
			// Looks up pending records against each target control; the first detail that has any
			// stops the whole save.
			List onWayRecords = glUtils.getGlDepend().getGlService().findOnWayRecords(ctrlId);
			if (CollectionUtils.isNotEmpty(onWayRecords)) {
				StringBuffer buffer=new StringBuffer();
				// Each bill code is appended followed by a comma, so the message ends with a
				// trailing comma.
				buffer.append("\u8be5\u5e74\u521d\u63a7\u5236\u6570\u6709\u5728\u9014\u5355\u636e\u672a\u5904\u7406\uff0c\u6682\u4e0d\u80fd\u5207\u6362\u3002\n\u5355\u53f7:");
				for(int j=0;j<onWayRecords.size();j++){
					GLRecordDTO glrec=(GLRecordDTO)onWayRecords.get(j);
					buffer.append(glrec.getBillcode()+",");
				}
				throw new AppException("0", buffer.toString());
			}
		}
	}
	
	private void rejectIfCurbalNotEnough(VoucherDTO voucher, String switchCfgType) throws AppException {
		List details = voucher.getDetails();
		for (int i = 0; i < details.size(); i++) {
			VoucherDTO sub = (VoucherDTO)details.get(i);
			// Missing control ids or types are rejected here before the balance check can use
			// them.
			verifyVoucher(sub); 
			glUtils.rejectIfCurbalNotEnough(sub.getFromctrlid(), sub.getFromctrltype(), sub.getToctrlid(), sub.getToctrltype(), switchCfgType);			
		}
	}

	private void onwayDoSubtractCurbal(VoucherDTO voucher, String switchCfgType) throws AppException {
		updateOnwayCurbal(voucher, switchCfgType, true); 
	}
	
	private void updateOnwayCurbal(VoucherDTO voucher, String switchCfgType, boolean minus) throws AppException {
		List details = voucher.getDetails();
		for (int i = 0; i < details.size(); i++) {
			VoucherDTO sub = (VoucherDTO)details.get(i);
			verifyVoucher(sub); 
			glUtils.updateActualBdgCurbal(sub.getFromctrlid(), sub.getFromctrltype(), sub.getToctrlid(), sub.getToctrltype(), minus, switchCfgType);					
		}		
	}
	
	// rejects a detail whose source or target control record is not set
	private void verifyVoucher(VoucherDTO voucher) throws AppException {
		handleSwitchError(voucher.getFromctrltype(), "\u672a\u8bbe\u7f6e\u6765\u6e90\u6b63\u5f0f\u6307\u6807\u63a7\u5236\u8868\u7c7b\u578b fromctrltype ");
		handleSwitchError(voucher.getFromctrlid(), "\u672a\u8bbe\u7f6e\u6765\u6e90\u6b63\u5f0f\u6307\u6807\u63a7\u5236\u8868ID fromctrlid ");
		handleSwitchError(voucher.getToctrltype(), "\u672a\u8bbe\u7f6e\u76ee\u6807\u5e74\u521d\u63a7\u5236\u6570\u63a7\u5236\u8868\u7c7b\u578b toctrltype ");
		handleSwitchError(voucher.getToctrlid(), "\u672a\u8bbe\u7f6e\u76ee\u6807\u5e74\u521d\u63a7\u5236\u6570\u63a7\u5236\u8868ID toctrlid ");
	}
	
	private void handleSwitchError(int val, String message) throws AppException {
		// Zero counts as not set; any non-zero value passes.
		if (val == 0) {
			throw new AppException("0", "\u5e74\u521d\u63a7\u5236\u6570\u624b\u5de5\u5207\u6362\u5f02\u5e38\uff1a" + message);
		}		
	}	
	
	private VoucherDTO setVoucherForTempChgOff(VoucherDTO voucher) throws AppException {
		// build the temporary charge-off voucher from the switch voucher
		VoucherDTO voucherChgOff = (VoucherDTO)voucher.clone();
		// The header amount starts at zero and gains each detail amount, e.g. details of 100 and
		// 50 give a header amount of 150.
		voucherChgOff.setAmt(new BigDecimal(0.00));
		voucherChgOff.setAccountnodeEx("1");
		voucherChgOff.setDetails(new ArrayList());
		for (int i = 0; i < voucher.getDetails().size(); i++) {
			VoucherDTO subVch = (VoucherDTO)voucher.getDetails().get(i);
			VoucherDTO voucherChgOffSub = setVoucherSubForTempChgOff(subVch);
			voucherChgOff.getDetails().add(voucherChgOffSub);
			voucherChgOff.setAmt(voucherChgOff.getAmt().add(voucherChgOffSub.getAmt()));
		}
		// The header has both flags cleared while every detail built below has them set.
		voucherChgOff.setFrom(false);
		voucherChgOff.setTo(false);
		return voucherChgOff;
	}
	
	private VoucherDTO setVoucherSubForTempChgOff(VoucherDTO voucher) throws AppException {
		
		VoucherDTO voucherChgOff = new VoucherDTO();
		voucherChgOff.setAmt(voucher.getAmt());
		voucherChgOff.setBillid(voucher.getBillid());
		voucherChgOff.setFrom(true);
		voucherChgOff.setTo(true);
		voucherChgOff.setFromctrlid(voucher.getFromctrlid());
		voucherChgOff.setFromctrltype(voucher.getFromctrltype());
		// The target fields are filled from the source control, so the detail starts out referring
		// to the source control on both sides.
		voucherChgOff.setToctrlid(voucher.getFromctrlid());
		voucherChgOff.setToctrltype(voucher.getFromctrltype());
		voucher.copyTo(voucherChgOff);
        // Replaces any amount set or copied above with the amount getUserAmt returns for the
        // original detail's target control under this switch type.
        voucherChgOff.setAmt(glUtils.getUserAmt(voucher.getToctrlid(),voucher.getToctrltype(), switchCfgType));
		return voucherChgOff;
	}

	public void setGlUtils(GLCommonUtils glUtils) {
		this.glUtils = glUtils;
	}

	public String getSwitchCfgType() {
		return switchCfgType;
	}

	public void setSwitchCfgType(String switchCfgType) {
		this.switchCfgType = switchCfgType;
	}

	public void setGlSwitchCfgBO(GLSwitchCfgBO glSwitchCfgBO) {
		this.glSwitchCfgBO = glSwitchCfgBO;
	}

	public void setGlSwitchResultBO(GLSwitchResultBO glSwitchResultBO) {
		this.glSwitchResultBO = glSwitchResultBO;
	}

	public void setGlProcBO(GLProcBO glProcBO) {
		this.glProcBO = glProcBO;
	}


}
