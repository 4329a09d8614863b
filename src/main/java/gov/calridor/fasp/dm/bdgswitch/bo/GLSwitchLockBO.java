/*
 * Locks and unlocks a budget control record and its descendants, setting record status 4 or 0 and
 * moving their GL vouchers between open and locked. Descendants are found by querying sub-records
 * once per enabled control type at every level of the recursion. When locking, the starting record
 * is always updated, but a descendant is updated only if its account is listed in the
 * gl_lock_acctid system setting. An already-locked record ends the walk at that branch. Unlocking
 * walks through unlocked records too and reopens a record's vouchers only after its whole subtree
 * is done. The batch methods run either walk for each map of ctrlid and ctrltypeid.
 */
package gov.calridor.fasp.dm.bdgswitch.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dm.bdgswitch.dao.GLSwitchLockDAO;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.ctrltype.dao.IControlTypeDAO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dao.IGLControlDAO;
import gov.calridor.fasp.gl.service.dao.IGLVoucherDAO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GLSwitchLockBO {

	private IGLVoucherDAO glVoucherDAO;

	private ICtrlService ctrlService;

	private IControlTypeDAO ctrlTypeDAO;

	private IGLControlDAO glControlDAO;

	private GLSwitchLockDAO glSwitchLockDAO;

	/**
	 * Supplies the gl_lock_acctid setting that getLockAccts reads.
	 */
	private ISystemSetService sysSetService;

	public GLSwitchLockBO() {
	}

	/**
	 * 锁定指定额度，并按所有启用的控制类型递归锁定其下级额度。
	 *
	 * @param ctrlId
	 * @param ctrlTypeId
	 * @throws AppException
	 */
	public void lock(int ctrlId, int ctrlTypeId) throws AppException {
		// The enabled types are loaded once and passed down, so every level searches its children
		// under each type.
		List ctrlTypes = this.ctrlTypeDAO.findEnabledCtrlTypes();
		CtrlRecordDTO ctrlRecord = this.ctrlService.getCtrlRecord(ctrlId,
				ctrlTypeId, true);
		lockCtrlRecord(ctrlRecord, ctrlTypes, true);
	}

	private void lockCtrlRecord(CtrlRecordDTO ctrlRecord, List ctrlTypes,
			boolean isFirst) throws AppException {
		int ctrlId = ctrlRecord.getCtrlid();
		// 状态4表示已锁定
		if (ctrlRecord.getStatus() == 4) {
			// Returning here also skips the children, so an already-locked subtree is not walked
			// again.
			return;
		}
		// 第一级或者属于冻结科目下的额度才更新其状态
		if (isFirst || needLock(ctrlRecord)) {
			// The status change is stored before the record's open vouchers are locked.
			updateCtrlRecord(ctrlRecord, 4);
			this.lockGLVoucher(ctrlRecord);
		}
		Iterator itCtrlType;
		for (itCtrlType = ctrlTypes.iterator(); itCtrlType.hasNext();) {
			CtrlTypeDTO subCtrlType = (CtrlTypeDTO) itCtrlType.next();
			List arrSubCtrlRecord = glControlDAO.findSubRecords(ctrlId,
					subCtrlType);
			Iterator itSub = arrSubCtrlRecord.iterator();
			while (itSub.hasNext()) {
				CtrlRecordDTO subCtrlRecord = (CtrlRecordDTO) itSub.next();
				// Descendants are passed isFirst false, so they lock only when needLock matches
				// their account.
				this.lockCtrlRecord(subCtrlRecord, ctrlTypes, false);
			}
		}
	}

	public void unlock(int ctrlId, int ctrlTypeId) throws AppException {
		List ctrlTypes = this.ctrlTypeDAO.findEnabledCtrlTypes();
		CtrlRecordDTO ctrlRecord = this.ctrlService.getCtrlRecord(ctrlId,
				ctrlTypeId, true);
		unLockCtrlRecord(ctrlRecord, ctrlTypes);
	}

	private void unLockCtrlRecord(CtrlRecordDTO ctrlRecord, List ctrlTypes)
			throws AppException {
		int ctrlId = ctrlRecord.getCtrlid();
		// 未锁定的额度（非冻结科目）也要继续解锁其下级额度
		boolean isLocked = ctrlRecord.getStatus() == 4;
		// Only records in status 4 are reset to 0; unlocked records are left as they are, but
		// their children are still visited.
		if (isLocked) {
			updateCtrlRecord(ctrlRecord, 0);
		}
		for (Iterator itCtrlType = ctrlTypes.iterator(); itCtrlType.hasNext();) {
			CtrlTypeDTO subCtrlType = (CtrlTypeDTO) itCtrlType.next();
			List arrSubCtrlRecord = glControlDAO.findSubRecords(ctrlId,
					subCtrlType);
			Iterator itSub = arrSubCtrlRecord.iterator();
			while (itSub.hasNext()) {
				CtrlRecordDTO subCtrlRecord = (CtrlRecordDTO) itSub.next();
				unLockCtrlRecord(subCtrlRecord, ctrlTypes);
			}
		}
		// Vouchers are reopened only for records that were locked, after all their descendants are
		// handled.
		if (isLocked) {
			this.unLockGLVoucher(ctrlRecord);
		}
	}

	private void lockGLVoucher(CtrlRecordDTO ctrlRecord) {
		// 1. 根据额度查询总账记录。
		List glRecordList = glVoucherDAO.findGLRecords(ctrlRecord.getCtrlid(),
				ctrlRecord.getCtrltypeid());
		// 2. 锁定正常状态的凭证。
		for (Iterator it = glRecordList.iterator(); it.hasNext();) {
			GLRecordDTO glRecordDTO = (GLRecordDTO) it.next();
			GLVoucherDTO glVoucherDTO = glRecordDTO.getVoucher();
			// Only open vouchers are locked. Unlock reopens only vouchers in the locked state, so
			// vouchers in other states keep their status through a lock and unlock cycle.
			if (glVoucherDTO.getStatus() == GLVoucherDTO.STATUS_OPEN) {
				glVoucherDTO.setStatus(GLVoucherDTO.STATUS_LOCK);
				glVoucherDAO.updateGLVoucher(glVoucherDTO);
			}
		}
	}

	private void unLockGLVoucher(CtrlRecordDTO ctrlRecord) {
		// 1. 根据额度查询总账记录。
		List glRecordList = glVoucherDAO.findGLRecords(ctrlRecord.getCtrlid(),
				ctrlRecord.getCtrltypeid());
		// 2. 解锁已锁定的凭证。
		for (Iterator it = glRecordList.iterator(); it.hasNext();) {
			GLRecordDTO glRecordDTO = (GLRecordDTO) it.next();
			GLVoucherDTO glVoucherDTO = glRecordDTO.getVoucher();
			if (glVoucherDTO.getStatus() == GLVoucherDTO.STATUS_LOCK) {
				glVoucherDTO.setStatus(GLVoucherDTO.STATUS_OPEN);
				glVoucherDAO.updateGLVoucher(glVoucherDTO);
			}
		}
	}

	private void updateCtrlRecord(CtrlRecordDTO ctrlRecordDTO, int status)
			throws AppException {
		// The passed DTO is modified in place before it is persisted.
		ctrlRecordDTO.setStatus(status);
		ctrlService.updateCtrlRecord(ctrlRecordDTO);
	}

	public PaginationDTO findYearCtrl4Lock(List sqlDTOs, PaginationDTO page)
			throws AppException {
		return this.glSwitchLockDAO.findYearCtrl4Lock(sqlDTOs, page);
	}

	public void lockCtrls(List datas) throws AppException {
		if (CollectionUtils.isNotEmpty(datas)) {
			for (Iterator iter = datas.iterator(); iter.hasNext();) {
				Map rec = (Map) iter.next();
				// Each map must hold Integer ctrlid and ctrltypeid; a missing value fails when it
				// is unboxed. An empty list does nothing.
				this.lock((Integer) rec.get("ctrlid"),
						(Integer) rec.get("ctrltypeid"));
			}
		}
	}

	public void unLockCtrls(List datas) throws AppException {
		if (CollectionUtils.isNotEmpty(datas)) {
			for (Iterator iter = datas.iterator(); iter.hasNext();) {
				Map rec = (Map) iter.next();
				this.unlock((Integer) rec.get("ctrlid"),
						(Integer) rec.get("ctrltypeid"));
			}
		}

	}

	private boolean needLock(CtrlRecordDTO rec) {
		// The setting is read again on every call, i.e. once for each descendant that is visited.
		String[] lockAccts = getLockAccts();
		if (lockAccts == null || lockAccts.length == 0) {
			// 未设置冻结科目时，下级额度不冻结。
			return false;
		}
		for (int i = 0; i < lockAccts.length; i++) {
			// Entries are trimmed, e.g. "1001, 1002" matches account 1002. A non-numeric entry
			// throws NumberFormatException.
			int acctId = Integer.parseInt(lockAccts[i].trim());
			if (rec.getAccount() == acctId) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 从系统设置表中取设置的冻结科目
	 *
	 * @return
	 */
	private String[] getLockAccts() {
		SystemSetDTO set = this.sysSetService.findSystemSetByCode("gl_lock_acctid");
		String val = set.getParamdata();
		// A null or blank setting yields an empty array, so needLock returns false and no
		// descendants get locked.
		if (val == null || val.trim().length() == 0) {
			return new String[0];
		}
		return val.split(",");
	}

	public void lockControlBdg(int acctid, int bdgversion) throws AppException {
		this.glControlDAO.lockControlBdg(acctid, bdgversion);
	}

	public void setCtrlService(ICtrlService ctrlService) {
		this.ctrlService = ctrlService;
	}

	public void setGlControlDAO(IGLControlDAO controlDAO) {
		this.glControlDAO = controlDAO;
	}

	public void setGlVoucherDAO(IGLVoucherDAO vouDAO) {
		this.glVoucherDAO = vouDAO;
	}

	public void setCtrlTypeDAO(IControlTypeDAO ctrlTypeDAO) {
		this.ctrlTypeDAO = ctrlTypeDAO;
	}

	public void setGlSwitchLockDAO(GLSwitchLockDAO glSwitchLockDAO) {
		this.glSwitchLockDAO = glSwitchLockDAO;
	}

	public void setSysSetService(ISystemSetService sysSetService) {
		this.sysSetService = sysSetService;
	}

}
