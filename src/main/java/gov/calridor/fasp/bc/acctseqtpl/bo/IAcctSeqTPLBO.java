/*
 * Declares the business-object operations on accounting-entry templates keyed by a transaction
 * type id. They cover list and map lookups, a single lookup by id, cascading create and update of
 * a template with its detail list, and deletion. Voucher-driven lookups return a matching
 * template, source, target and detail accounts, and a next type id. Setters, plus two getters, let
 * a container supply the DAO and the rule, dictionary, finance, serial-rule, control and type-DAO
 * collaborators.
 */
package gov.calridor.fasp.bc.acctseqtpl.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.acctseqtpl.dao.IAcctSeqTPLDAO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO;
import gov.calridor.fasp.bc.bctype.dao.BctypeDAO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.fm.IFinanceManagerService;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.vchserialrule.bpo.IVchSerialRuleBPO;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.IScopeRuleConflictTest;
import gov.calridor.fasp.rule.IScopeRuleService;

import java.util.List;
import java.util.Map;

/**
 * FAP接口：交易令生成的会计分录匹配的模板详情业务领域对象
 */
public interface IAcctSeqTPLBO {
	/**
	 * Interface methods are implicitly public abstract, so the methods declared with plain public
	 * further down are abstract too.
	 */
	public abstract List findAcctSeqTPLs(int bctypeId) throws AppException;
	
	public abstract Map findAcctSeqTPLsByBcTypeId(int bctypeId) throws AppException;
	 
	/**
	 * Returns a single template for the given voucher, using a boolean flag and a resource map
	 * supplied by the caller.
	 */
	public abstract AcctSeqTPLDTO findAppropriateAcctSeqTPL(VoucherDTO vch, boolean bIsJz, Map mResources) throws AppException;
		
	public abstract void deleteAcctSeqTPLs(AcctSeqTPLDTO acctseqDTO)throws AppException;

	/**
	 * Create and update both take the header DTO, its detail list and a datasource type id, and
	 * they return a Map rather than the saved DTO.
	 */
	public abstract Map createAcctSeqTPLCascade(AcctSeqTPLDTO acctseq,
			List acctseqDetialList, int datasourcetypeid) throws AppException;

	/**
	 * @param acctseq
	 * @param acctseqDetialList
	 */
	public abstract Map updateAcctRecCascadeObject(
			AcctSeqTPLDTO acctseq, List acctseqDetialList , int datasourcetypeid)throws AppException;

	public abstract AcctSeqTPLDTO findAcctSeqTPLDTO(int id) throws AppException;

	public abstract void setTheIAcctSeqTPLDAO(IAcctSeqTPLDAO theAcctSeqTPLDAO);

	public abstract void setRuleService(IScopeRuleService ruleService);

	public abstract void setRuConflict(IScopeRuleConflictTest ruConflict);
	
	public abstract void setScopeCfg(IScopeRuleCfgService scopeCfg);

	public void setFmService(IFinanceManagerService fmService);

	public void setDicService(IDictionaryService dicService);
	
	public void setSerialRuleBPO(IVchSerialRuleBPO serialRuleBPO);

	public void setCtrlService(ICtrlService ctrlService);
	
	public void setBctypeDAO(BctypeDAO bctypeDAO);

	public abstract IScopeRuleConflictTest getRuConflict();

	public abstract IScopeRuleCfgService getScopeCfg();

	/**
	 * The final modifiers on interface parameters bind no implementation and make no difference to
	 * callers.
	 */
	public abstract List findFundAcctSeqTPLByBcTypeID(final int bctypeId, final EnumItemDTO fundType) throws AppException;
	
	/**
	 * 查找供指标调整用的目标帐
	 * @param vchData
	 * @return
	 * @throws AppException
	 */
	public FmAccountDTO findTargetAccountByTPL(VoucherDTO vchData) throws AppException;
	
	/**
	 * 查找供指标调整用的原帐
	 * @param vchData
	 * @return
	 * @throws AppException
	 */
	public FmAccountDTO findSourceAccountByTPL(VoucherDTO vchData) throws AppException;
	
	
	/**
	 * 查找供指标调整用的细帐
	 * @param voucherdto
	 * @return
	 * @throws AppException 
	 */
	public FmAccountDTO findRefAccountByTPL(VoucherDTO voucherdto) throws AppException;

	/**
	 * Returns a plain int type id, not a DTO.
	 */
	public int findNextBcTypeId(VoucherDTO voucherDTO) throws AppException;
	
}
