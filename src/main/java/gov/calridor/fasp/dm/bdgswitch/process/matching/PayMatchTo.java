package gov.calridor.fasp.dm.bdgswitch.process.matching;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.acctseqtpl.bo.AcctSeqTPLBO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO;
import gov.calridor.fasp.bc.bcservice.bo.BcServiceBO;
import gov.calridor.fasp.bc.bctype.bo.BctypeBO;
import gov.calridor.fasp.bc.plan.bo.BcAutoTransferPlanBO;
import gov.calridor.fasp.bc.process.ExpLog;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.ctrlrule.bpo.ICtrlRuleCfgService;
import gov.calridor.fasp.gl.ctrlrule.dao.RuleService;
import gov.calridor.fasp.gl.ctrlrule.dto.AbstractRuleDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO;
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

import org.springframework.util.Assert;

/**
 * <p>Title: 增拨业务，额度项目匹配</p>
 */
public class PayMatchTo extends PlanMatchAbstract {

	/**
	 * Bctype BO
	 */
	protected BctypeBO bctypeBO;
	/**
	 * Account Sequence Template BO
	 */
	protected AcctSeqTPLBO acctSeqTPLBO;
	/**
	 * Control rule service
	 */
	protected ICtrlRuleCfgService ctrlRuleService;
	/**
	 * Rule Service
	 */
	protected RuleService ruleService;
	/**
	 * Common rule service
	 */
	protected IComRuleService comService;
	/**
	 * Control service
	 */
	protected ICtrlService ctrlService;
	/**
	 * Budget control service
	 */
	protected BcServiceBO bcServiceBO;
	/**
	 * Dictionary service
	 */
	protected IDictionaryService dicService;
	/**
	 * System setting service
	 */
	protected ISystemSetService sysSetService;
	
	protected BcAutoTransferPlanBO autoPlanBO;
	
	
	
	/**
	 * Match new voucher.
	 *
	 * @param voucher the voucher
	 * @param ctrlMap the ctrl map
	 *            
	 * @return  the voucher @see VoucherDTO
	 * @throws AppException the app exception
	 */
	public VoucherDTO matchNewVoucher(VoucherDTO  voucher, Map ctrlMap) throws AppException{
		/*
		 * find voucher info
		 */
		voucher.setToctrlid(findCtrlid(voucher, ctrlMap));
		// Hook that subclasses can override to reject the voucher; the default here does nothing.
		check(voucher);
		setFlag(voucher);
		
		return voucher;
	}

	/**
	 * The voucher is always a target-only posting here, so any source control id is cleared.
	 */
	private void setFlag(VoucherDTO voucher) {
		voucher.setTo(true);
		voucher.setFromctrlid(0);
		voucher.setFrom(false);
	}
	
	
	/**
	 * Lets subclasses return a voucher with the same flags without running the match.
	 */
	protected VoucherDTO doNotModify(VoucherDTO voucher){
		setFlag(voucher);
		return voucher;
	}
	
	/**
	 * Find the matching ctrl record id for the voucher.
	 *
	 * @param voucher the voucher
	 * @param ctrlMap the ctrl map
	 *            
	 * @return  the ctrl id, or 0 if none found
	 * @throws AppException the app exception
	 */
	private int findCtrlid(VoucherDTO voucher, Map ctrlMap) throws AppException {
		//find sequence template
		AcctSeqTPLDTO tpl = acctSeqTPLBO.findAppropriateAcctSeqTPL(voucher, true,null);
		if( tpl == null  ){
			return 0;	
		}
		
		//匹配方案
		String comFilter = null;
		List matchColl = null;
		PaginationDTO fPage = null;
		CtrlTypeDTO ctrltype = null; 
		String errMsg = null;
		
		//find src account
		FmAccountDTO srcAcct = getSrcAccount(voucher.getBctypeid());
		//find ctrl rule
		List comRules = ctrlRuleService.findComRuleByAcctID(srcAcct.getAcctid());
		AbstractRuleDTO matchRule = ruleService.isMatchingEx(voucher,comRules);
		// The control type is fetched before the rule check, so it is available for the query
		// condition below.
		ctrltype = ctrlService.getCtrlType(srcAcct.getAcctid());

		if( matchRule == null   ){
			ExpLog.requireRule(srcAcct);
		}
		
		

		// The condition is built from a copy, so getMatchCondiction cannot change the voucher's
		// own fields.
		VoucherDTO voucherCopy = new VoucherDTO();
		voucher.copyTo(voucherCopy);
		comFilter = comService.getMatchCondiction(matchRule.getComruleid(),
				voucherCopy, "t_glbdgctrl");
		errMsg = comFilter;
		
		matchColl = MatchDTO.toMatch(comFilter,MatchDTO.INCLUDE_SUPER);

		
		//query
		if ( matchColl != null && ctrltype != null   ){
			fPage = new PaginationDTO();
			// Allflag 1 requests every row in one page, so the uniqueness check sees all matches.
			fPage.setAllflag(1);
			// Restricts the query to the source account. For example, account 12 gives " ACCOUNT =
			// 12".
			String plusSQL = new StringBuilder( " ACCOUNT = ").append( srcAcct.getAcctid() ).toString(); 
			errMsg = new StringBuilder( String.valueOf(errMsg)).append(plusSQL).append(",交易令=").append(voucher.getBctypeid()).toString();
			fPage = bcServiceBO.findCtrlRecords(voucher.getBctypeid(), plusSQL,fPage,matchColl,null);
		}
		
		
		if (fPage != null && CollectionUtils.isNotEmpty(fPage.getResult())) {
			rejectIfRecordNotUnique(fPage);
			CtrlRecordDTO ctrlRec = (CtrlRecordDTO) fPage.getResult()
					.get(0);
			
			voucher.setToctrltype(ctrlRec.getCtrltypeid());
			return ctrlRec.getCtrlid();
		} else {
				return 0;
		}
	}
	
	/**
	 * Takes the first entry of the transaction type's source account list.
	 */
	private FmAccountDTO getSrcAccount(int bctypeid) {
		List accts = bctypeBO.findBcTypeDTO(bctypeid).getSrcAccountList();
		// Assert.notEmpty throws IllegalArgumentException for a null or empty list, so get(0)
		// below always has an element.
		Assert.notEmpty(accts,"交易令未定义来源科目");
		CtrlAccountDTO acct =(CtrlAccountDTO)accts.get(0); 
		return acct.getAccount();
	}

	/**
	 * Subclass hook, run after the target id is set and before the flags are set; it is empty by
	 * default.
	 */
	protected void check(VoucherDTO voucher) throws AppException{
		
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
