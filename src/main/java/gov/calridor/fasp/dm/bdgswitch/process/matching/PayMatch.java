package gov.calridor.fasp.dm.bdgswitch.process.matching;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.acctseqtpl.bo.AcctSeqTPLBO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO;
import gov.calridor.fasp.bc.bcservice.bo.BcServiceBO;
import gov.calridor.fasp.bc.bctype.bo.BctypeBO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.bc.plan.bo.BcAutoTransferPlanBO;
import gov.calridor.fasp.bc.process.ExpLog;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.ctrlrule.bpo.ICtrlRuleCfgService;
import gov.calridor.fasp.gl.ctrlrule.dao.RuleService;
import gov.calridor.fasp.gl.ctrlrule.dto.AbstractRuleDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.MatchDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.rule.IComRuleService;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;
import java.util.Map;

/**
 * 支付业务，额度项目匹配
 */
public class PayMatch extends PlanMatchAbstract {

	/**Bctype*/
	protected BctypeBO bctypeBO;
	/**AcctSeqTPLBO*/
	protected AcctSeqTPLBO acctSeqTPLBO;
	/**ICtrlRuleCfgService*/
	protected ICtrlRuleCfgService ctrlRuleService;
	/**RuleService*/
	protected RuleService ruleService;
	/**IComruleService*/
	protected IComRuleService comService;
	
	protected ICtrlService ctrlService;
	
	protected BcServiceBO bcServiceBO;
	
	protected IDictionaryService dicService;
	
	protected ISystemSetService sysSetService;
	
	protected BcAutoTransferPlanBO autoPlanBO;
	
	/**
	 * Match new voucher.
	 * @param voucher the voucher
	 * @param ctrlMap the ctrl map
	 * @return   VoucherDTO
	 * @throws AppException
	 */
	public VoucherDTO matchNewVoucher(VoucherDTO  voucher,Map ctrlMap) throws AppException{
		BctypeDTO bctype = bctypeBO.findBcTypeDTO(voucher.getBctypeid());
		Integer toruleRuleId = bctype.getToruleid();

		// A null or non-positive rule id means the transaction type has no filter, and every
		// voucher passes.
		if( toruleRuleId != null  && toruleRuleId.intValue() > 0 ){
			boolean matched = ruleService.isMatchingEx(voucher, toruleRuleId.intValue());
			if( !matched ){
				return null;
			}
		}
		
		
		if( voucher.getFromctrlid() <= 0 ){
			// The target flag is set only for the template lookup. The flags are then switched so
			// that the rule match below runs with the voucher as the source side.
			voucher.setTo(true);
			AcctSeqTPLDTO tpl = acctSeqTPLBO.findAppropriateAcctSeqTPL(voucher, true,null);
			if( tpl == null  ){
				return null;	
			}
			//设置源科目
			voucher.setFrom(true);
			voucher.setTo(false);
			
			//匹配方案
			String comFilter = null;
			List matchColl = null;
			PaginationDTO fPage = null;
			CtrlTypeDTO ctrltype = null; 
			String errMsg = null;
			
			//find src account
			FmAccountDTO srcAcct = tpl.getSrcAccount();
			//find ctrl rule
			List comRules = ctrlRuleService.findComRuleByAcctID(srcAcct.getAcctid());
			AbstractRuleDTO matchRule = ruleService.isMatchingEx(voucher,comRules);
			if( matchRule != null   ){
				// The condition is built from a copy, so getMatchCondiction cannot change the
				// voucher's own fields.
				VoucherDTO voucherCopy = new VoucherDTO();
				voucher.copyTo(voucherCopy);
				comFilter = comService.getMatchCondiction(matchRule.getComruleid(),
						voucherCopy, "t_glbdgctrl");
				// Kept as the error text so that a failed lookup reports the condition that was
				// used.
				errMsg = comFilter;
				
				matchColl = MatchDTO.toMatch(comFilter,MatchDTO.INCLUDE_SUPER);
				//controlid type
				ctrltype = ctrlService.getCtrlType(srcAcct.getAcctid());
			}else{
				ExpLog.requireRule(srcAcct);
			}
			
			//query
			if ( matchColl != null && ctrltype != null   ){
				fPage = new PaginationDTO();
				// Allflag 1 requests every row in one page, so the uniqueness check sees all
				// matches.
				fPage.setAllflag(1);
				// Restricts the query to the source account. For example, account 12 gives "
				// ACCOUNT = 12".
				String plusSQL = new StringBuilder( " ACCOUNT = ").append( srcAcct.getAcctid() ).toString(); 
				errMsg = new StringBuilder( String.valueOf(errMsg)).append(plusSQL).append(",交易令=").append(voucher.getBctypeid()).toString();
				fPage = bcServiceBO.findCtrlRecords(voucher.getBctypeid(), plusSQL,fPage,matchColl,null);
			}
			
			
			// Exactly one record must match. More than one raises an error, and none goes to the
			// ExpLog calls with the collected error text.
			if (fPage != null && CollectionUtils.isNotEmpty(fPage.getResult())) {
				rejectIfRecordNotUnique(fPage);
				CtrlRecordDTO planCtrlRec = (CtrlRecordDTO) fPage.getResult()
						.get(0);
				voucher.setFromctrlid(planCtrlRec.getCtrlid());
				voucher.setFromctrltype(planCtrlRec.getCtrltypeid());
				// The target flag is set again only after a match, so a matched voucher ends up
				// flagged as both source and target.
				voucher.setTo(true);
			} else {
				ExpLog.log(errMsg, this);
				ExpLog.requireCtrlrecord(srcAcct, voucher,errMsg);
			}
		}else{
//			序时业务，付款同时用款
			voucher.setFrom(true);
			voucher.setTo(true);
		}
		
		return voucher;
	}
	
	
	/**
	 * Throws when the query returned more than one record. An empty or single result passes.
	 */
	protected static void rejectIfRecordNotUnique(PaginationDTO fPage)
			throws AppException {
		if (fPage.getResult().size() > 1) {
			throw new AppException("0", "自动匹配来源控制记录不唯一。");
		}
	}
	
	/**
	 * Gets the bctypeBO
	 * @return the bctypeBO
	 */
	public BctypeBO getBctypeBO() {
		return bctypeBO;
	}
	/**
	 * Sets the bctypeBO to the specified value.
	 * @param bctypeBO the new bctypeBO
	 */
	public void setBctypeBO(BctypeBO bctypeBO) {
		this.bctypeBO = bctypeBO;
	}
	/**
	 * Gets the acctSeqTPLBO
	 * @return the acctSeqTPLBO
	 */
	public AcctSeqTPLBO getAcctSeqTPLBO() {
		return acctSeqTPLBO;
	}
	/**
	 * Sets the acctSeqTPLBO to the specified value.
	 * @param acctSeqTPLBO the new acctSeqTPLBO
	 */
	public void setAcctSeqTPLBO(AcctSeqTPLBO acctSeqTPLBO) {
		this.acctSeqTPLBO = acctSeqTPLBO;
	}
	/**
	 * Gets the ctrlRuleService
	 * @return the ctrlRuleService
	 */
	public ICtrlRuleCfgService getCtrlRuleService() {
		return ctrlRuleService;
	}
	/**
	 * Sets the ctrlRuleService to the specified value.
	 * @param ctrlRuleService the new ctrlRuleService
	 */
	public void setCtrlRuleService(ICtrlRuleCfgService ctrlRuleService) {
		this.ctrlRuleService = ctrlRuleService;
	}
	/**
	 * Gets the comService
	 * @return the comService
	 */
	public IComRuleService getComService() {
		return comService;
	}
	/**
	 * Sets the comService to the specified value.
	 * @param comService the new comService
	 */
	public void setComService(IComRuleService comService) {
		this.comService = comService;
	}
	/**
	 * Gets the ctrlService
	 * @return the ctrlService
	 */
	public ICtrlService getCtrlService() {
		return ctrlService;
	}
	/**
	 * Sets the ctrlService to the specified value.
	 * @param ctrlService the new ctrlService
	 */
	public void setCtrlService(ICtrlService ctrlService) {
		this.ctrlService = ctrlService;
	}


	/**
	 * Gets the bcServiceBO
	 * @return the bcServiceBO
	 */
	public BcServiceBO getBcServiceBO() {
		return bcServiceBO;
	}


	/**
	 * Sets the bcServiceBO to the specified value.
	 * @param bcServiceBO the new bcServiceBO
	 */
	public void setBcServiceBO(BcServiceBO bcServiceBO) {
		this.bcServiceBO = bcServiceBO;
	}


	/**
	 * Gets the ruleService
	 * @return the ruleService
	 */
	public RuleService getRuleService() {
		return ruleService;
	}


	/**
	 * Sets the ruleService to the specified value.
	 * @param ruleService the new ruleService
	 */
	public void setRuleService(RuleService ruleService) {
		this.ruleService = ruleService;
	}


	/**
	 * Gets the autoPlanBO
	 * @return the autoPlanBO
	 */
	public BcAutoTransferPlanBO getAutoPlanBO() {
		return autoPlanBO;
	}


	/**
	 * Sets the autoPlanBO to the specified value.
	 * @param autoPlanBO the new autoPlanBO
	 */
	public void setAutoPlanBO(BcAutoTransferPlanBO autoPlanBO) {
		this.autoPlanBO = autoPlanBO;
	}


	/**
	 * Gets the dicService
	 * @return the dicService
	 */
	public IDictionaryService getDicService() {
		return dicService;
	}


	/**
	 * Sets the dicService to the specified value.
	 * @param dicService the new dicService
	 */
	public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}


	/**
	 * Gets the sysSetService
	 * @return the sysSetService
	 */
	public ISystemSetService getSysSetService() {
		return sysSetService;
	}


	/**
	 * Sets the sysSetService to the specified value.
	 * @param sysSetService the new sysSetService
	 */
	public void setSysSetService(ISystemSetService sysSetService) {
		this.sysSetService = sysSetService;
	}

}
