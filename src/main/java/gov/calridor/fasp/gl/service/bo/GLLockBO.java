/*
 * Locks or unlocks a control record together with every sub-record reachable under the enabled
 * control types, and the vouchers attached to each record. The public lock and unlock methods load
 * the enabled control types once and fetch the starting record through the control service, then
 * recurse through the sub-records. Each visited record has its status written first, then its
 * children are visited, then its own vouchers are switched. All four collaborators must be
 * injected through the setters before lock or unlock is called.
 */
package gov.calridor.fasp.gl.service.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.ctrltype.dao.IControlTypeDAO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dao.IGLControlDAO;
import gov.calridor.fasp.gl.service.dao.IGLVoucherDAO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;

import java.util.Iterator;
import java.util.List;

/**
 * 功能： 控制锁定BO
 */
public class GLLockBO {

	private IGLVoucherDAO glVoucherDAO;

	private ICtrlService ctrlService;

	private IControlTypeDAO ctrlTypeDAO;

	private IGLControlDAO glControlDAO;

	public GLLockBO() {
	}

	public void lock(int ctrlId, int ctrlTypeId) throws AppException {
		// The type list is read once here and passed unchanged down every recursion level, so each
		// level searches sub-records under the same types.
		List ctrlTypes = ctrlTypeDAO.findEnabledCtrlTypes();
		CtrlRecordDTO ctrlRecord = ctrlService.getCtrlRecord(ctrlId, ctrlTypeId, true);
		lockCtrlRecord(ctrlRecord, ctrlTypes);
	}

	// 状态4为锁定
	private void lockCtrlRecord(CtrlRecordDTO ctrlRecord, List ctrlTypes) throws AppException {
		int ctrlId = ctrlRecord.getCtrlid();
		// A record already at status 4 is skipped along with its whole subtree, so a locked
		// parent's children are not revisited.
		if (ctrlRecord.getStatus() == 4){
			return;
		}
		// The status is saved before the children are visited, and this record's vouchers are only
		// locked after its whole subtree is done.
		updateCtrlRecord(ctrlRecord, 4);
		for(Iterator itCtrlType = ctrlTypes.iterator(); itCtrlType.hasNext(); ){
			CtrlTypeDTO subCtrlType = (CtrlTypeDTO)itCtrlType.next();
			List arrSubCtrlRecord = glControlDAO.findSubRecords(ctrlId, subCtrlType);
			for(Iterator itSub = arrSubCtrlRecord.iterator(); itSub.hasNext(); ){
				CtrlRecordDTO subCtrlRecord = (CtrlRecordDTO)itSub.next();
				lockCtrlRecord(subCtrlRecord, ctrlTypes);
			}
		}
		lockGLVoucher(ctrlRecord);
	}

	public void unlock(int ctrlId, int ctrlTypeId) throws AppException {
		List ctrlTypes = ctrlTypeDAO.findEnabledCtrlTypes();
		CtrlRecordDTO ctrlRecord = ctrlService.getCtrlRecord(ctrlId, ctrlTypeId, true);
		unLockCtrlRecord(ctrlRecord, ctrlTypes);
	}

	private void unLockCtrlRecord(CtrlRecordDTO ctrlRecord, List ctrlTypes) throws AppException {
		int ctrlId = ctrlRecord.getCtrlid();
		// Only records at status 4 are unlocked; any other status skips the record and everything
		// beneath it.
		if (ctrlRecord.getStatus() != 4){
			return;
		}
		// Unlocking writes status 0, not the record's status from before it was locked.
		updateCtrlRecord(ctrlRecord, 0);
		for(Iterator itCtrlType = ctrlTypes.iterator(); itCtrlType.hasNext(); ){
			CtrlTypeDTO subCtrlType = (CtrlTypeDTO)itCtrlType.next();
			List arrSubCtrlRecord = glControlDAO.findSubRecords(ctrlId, subCtrlType);
			for(Iterator itSub = arrSubCtrlRecord.iterator(); itSub.hasNext(); ){
				CtrlRecordDTO subCtrlRecord = (CtrlRecordDTO)itSub.next();
				unLockCtrlRecord(subCtrlRecord, ctrlTypes);
			}
		}
		unLockGLVoucher(ctrlRecord);
	}

	private void lockGLVoucher(CtrlRecordDTO ctrlRecord) {
		List glRecordList = glVoucherDAO.findGLRecords(ctrlRecord.getCtrlid(), ctrlRecord.getCtrltypeid());
		for(Iterator it = glRecordList.iterator(); it.hasNext(); ){
			GLRecordDTO glRecordDTO = (GLRecordDTO)it.next();
			GLVoucherDTO glVoucherDTO = glRecordDTO.getVoucher();
			// Only open vouchers become locked; vouchers in any other status are left untouched
			// and not saved.
			if (glVoucherDTO.getStatus() == GLVoucherDTO.STATUS_OPEN){
				glVoucherDTO.setStatus(GLVoucherDTO.STATUS_LOCK);
				glVoucherDAO.updateGLVoucher(glVoucherDTO);
			}
		}
	}

	private void unLockGLVoucher(CtrlRecordDTO ctrlRecord) {
		List glRecordList = glVoucherDAO.findGLRecords(ctrlRecord.getCtrlid(), ctrlRecord.getCtrltypeid());
		for(Iterator it = glRecordList.iterator(); it.hasNext(); ){
			GLRecordDTO glRecordDTO = (GLRecordDTO)it.next();
			GLVoucherDTO glVoucherDTO = glRecordDTO.getVoucher();
			// Only locked vouchers are reopened, so vouchers in any other status keep that status.
			if (glVoucherDTO.getStatus() == GLVoucherDTO.STATUS_LOCK){
				glVoucherDTO.setStatus(GLVoucherDTO.STATUS_OPEN);
				glVoucherDAO.updateGLVoucher(glVoucherDTO);
			}
		}
	}

	private void updateCtrlRecord(CtrlRecordDTO ctrlRecordDTO, int status) throws AppException {
		// The caller's DTO is changed in place before the control service saves it.
		ctrlRecordDTO.setStatus(status);
		ctrlService.updateCtrlRecord(ctrlRecordDTO);
	}
	
	/**
	 * 添加科目预算占用锁定的方法
	 * @param acctid 科目主键
	 * @param bdgversion 预算版本
	 */
	public void lockControlBdg(int acctid, int bdgversion) throws AppException{
		// Passes straight to the control DAO with no status check or recursion.
		glControlDAO.lockControlBdg(acctid, bdgversion);
	}

	/**
	 * @param ctrlService The ctrlService to set.
	 */
	public void setCtrlService(ICtrlService ctrlService) {
		this.ctrlService = ctrlService;
	}

	/**
	 * @param glControlDAO The glControlDAO to set.
	 */
	public void setGlControlDAO(IGLControlDAO glControlDAO) {
		this.glControlDAO = glControlDAO;
	}

	/**
	 * @param glVoucherDAO The glVoucherDAO to set.
	 */
	public void setGlVoucherDAO(IGLVoucherDAO glVoucherDAO) {
		this.glVoucherDAO = glVoucherDAO;
	}

	/**
	 * Lock and unlock read the enabled control types through this DAO.
	 */
	public void setCtrlTypeDAO(IControlTypeDAO ctrlTypeDAO) {
		this.ctrlTypeDAO = ctrlTypeDAO;
	}

	
}
