/*
 * Declares the contract for general-ledger control work: updating one field of a control-segment
 * record, auditing ledger records and undoing the audit, raising or lowering current balances, and
 * looking up control and ledger records by control type, account system type, voucher type or
 * filter string. Collaborators are supplied through setters: finance manager, control account and
 * control type BOs, rule engine, scope and common rule services, flex-control DAO, voucher DAO and
 * dictionary service. An implementation has to be wired with them before use.
 */
package gov.calridor.fasp.gl.service.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.fm.IFinanceManagerService;
import gov.calridor.fasp.gl.ctrlrule.bo.RuleEngineBO;
import gov.calridor.fasp.gl.ctrlrule.dao.IFlexCtrlDAO;
import gov.calridor.fasp.gl.ctrltype.bo.ControlTypeBO;
import gov.calridor.fasp.gl.ctrltype.bo.CtrlAccountBO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dao.IGLVoucherDAO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.rule.IComRuleService;
import gov.calridor.fasp.rule.IScopeRuleService;
import gov.calridor.framework.util.PaginationDTO;

import java.util.Collection;
import java.util.List;

public interface IGLControlBO {
	
	/**
	 * 根据控制段记录和字段名称更新控制段记录上指定某字段的值
	 * @param ctrlRecordSqlDTO 其中包括更后的控制段记录和要更新的控制字段
	 * @return
	 * @throws AppException
	 */
	public CtrlRecordDTO updateCtrlRecordElement(CtrlRecordDTO ctrlRecordSqlDTO) throws AppException;	

	/**
	 * 审核总账记录
	 * @param glRecord
	 * @throws AppException
	 */
	public void audit(GLRecordDTO glRecord) throws AppException;
	
	/**
	 * 反审核总账记录
	 * @param glRecord
	 * @throws AppException
	 */
	public void undoAudit(GLRecordDTO glRecord) throws AppException;
	
	/**
	 * 减少当前余额
	 * @param glRecords
	 * @throws AppException
	 */
	public void decreaseCurBal(List glRecords) throws AppException;
	
	/**
	 * 增加当前余额
	 * @param glRecord
	 * @throws AppException
	 */
	public void increaseCurBal(GLRecordDTO glRecord) throws AppException;
	
	/**
	 * Fetches one control-segment record by control type id and record id; the isIncludeOpen flag
	 * goes to the implementation, which decides how to use it.
	 */
	public CtrlRecordDTO getCtrlRecord(int ctrltypeid,int ctrlRecord, boolean isIncludeOpen)throws AppException;
	/**
	 * 查找控制段记录的关联记录
	 * @param selectedCtrl 控制段记录
	 * @param ctrlTypeDTO 控制类型
	 */
	public void findCtrlRelationRecord(CtrlRecordDTO selectedCtrl, CtrlTypeDTO ctrlTypeDTO);

	/**
	 * 按预算业务类型分页查询控制段记录
	 * @throws AppException
	 */
	public PaginationDTO findCtrlRecordsByBctype(BctypeDTO btypedto, String filter, PaginationDTO page, Collection sqldtos, 
			Collection ctrls) throws AppException;

	/**
	 * The target and source lookups by account take the same three arguments: a control type id,
	 * an account system type id and a type string.
	 */
	public List findTargetCtrlRecordsByAccount(int ctrlTypeId,int acctSysTypeId,String type) throws AppException;

	public List findSourceCtrlRecordsByAccount(int ctrlTypeId,int acctSysTypeId,String type) throws AppException;

	/**
	 * strFilter is a filter string that narrows the source records of the given control type.
	 */
	public List findSourceCtrlRecordsBySourceCtrl(int ctrlTypeId, String strFilter) throws AppException;
	
	/**
	 * The ledger-record lookups by voucher type come as a target and a source pair, each taking a
	 * voucher type id, a control type id and a filter string.
	 */
	public List findTargetGlRecordsByVchType(int vchTypeId, int ctrlTypeId, String strFilter) throws AppException;
	
	public List findSourceGlRecordsByVchType(int vchTypeId, int ctrlTypeId, String strFilter) throws AppException;
	
	/**
	 * The parent is given as a control type and a record id, parctrltype and parctrlid.
	 */
	public List findSubRecords(int parctrltype, int parctrlid) throws AppException;

	public void setFmService(IFinanceManagerService fmService);

	public void setCtrlAccountBO(CtrlAccountBO ctrlAccountBO);

	public CtrlAccountBO getCtrlAccountBO();

	/**
	 * The getter and setter pair lets callers read or replace the ControlTypeBO dependency.
	 */
	public ControlTypeBO getCtrlTypeBO();

	public void setCtrlTypeBO(ControlTypeBO ctrlTypeBO);

	public void setRuleEngineBO(RuleEngineBO ruleEngineBO);
	
	public void setScopeService(IScopeRuleService scopeService);
	
	public void setComService(IComRuleService comService);

	public void setFlexDAO(IFlexCtrlDAO flexDAO);

	public void setVoucherDAO(IGLVoucherDAO voucherDAO);

	public IDictionaryService getTheDictionaryService();

	public void setTheDictionaryService(IDictionaryService theDictionaryService);
}
