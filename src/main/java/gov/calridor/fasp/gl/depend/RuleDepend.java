/*
 * Finds the first control rule configured for an account whose scope rule accepts a voucher or
 * other record. Candidate rules come from the control-rule configuration service as combined
 * rules, flex rules, or both in a chosen order. Each candidate's scope rule id is passed to the
 * scope-rule service, which evaluates it against the object under the fixed table name T_GLRECORD.
 * Services are injected through setters, and the control-rule and scope-rule services must be set
 * before any lookup runs.
 */
package gov.calridor.fasp.gl.depend;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.ctrlrule.bpo.ICtrlRuleCfgService;
import gov.calridor.fasp.gl.ctrlrule.dto.AbstractRuleDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.rule.IComRuleCfgService;
import gov.calridor.fasp.rule.IComRuleService;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.IScopeRuleService;
import gov.calridor.framework.util.CollectionUtils;

import java.util.Iterator;
import java.util.List;

public class RuleDepend {
	private IScopeRuleService scopeRuleService;
	private IScopeRuleCfgService scopeRuleCfgService;
	private ICtrlRuleCfgService ctrlRuleService;
	private IComRuleService comRuleService;
	private IComRuleCfgService comRuleCfgService;

	/**
	 * 1:只匹配合并规则
	 * 2:只匹配灵活规则
	 * 3:先匹配合并规则，再匹配灵活规则
	 * 4:先匹配灵活规则，再匹配合并规则
	 */
	public AbstractRuleDTO findMatchRuleByAcctId(VoucherDTO vdto,int acctId,int ruleSequnce) throws AppException
	{
		// A sequence value outside 1 to 4 fetches no rules and leaves this null, so the final
		// match call gets a null list.
		List gcrs = null;
		
		if(ruleSequnce == 1)
		{
			gcrs = ctrlRuleService.findComRuleByAcctID(acctId);
		}
		else if(ruleSequnce == 2)
		{
			gcrs = ctrlRuleService.findFlexRuleByAcctID(acctId);
		}
		else if(ruleSequnce == 3)
		{	
			gcrs = ctrlRuleService.findComRuleByAcctID(acctId);
			// Falls back to flex rules when no combined rule matches the voucher.
			AbstractRuleDTO first = isMatchingEx(vdto,gcrs);
			if(first != null)
			{
				return first;
			}
			gcrs = ctrlRuleService.findFlexRuleByAcctID(acctId);
		}
		else if(ruleSequnce == 4)
		{
			gcrs = ctrlRuleService.findFlexRuleByAcctID(acctId);
			// As with sequence 3, falls back to combined rules when no flex rule matches the
			// voucher.
			AbstractRuleDTO first = isMatchingEx(vdto,gcrs);
			if(first != null)
			{
				return first;
			}
			gcrs = ctrlRuleService.findComRuleByAcctID(acctId);
		}
		
		// For sequences 1 and 2 this is the only check; for 3 and 4 it checks the second list
		// after the first matched nothing. For example, sequence 3 with no matching combined rule
		// returns the first matching flex rule, or null if none matches.
		return isMatchingEx(vdto,gcrs);
	}
	/**
	 * 规则匹配
	 * 
	 * @param gcrlist	合并规则/灵活处理规则集
	 * @param vdto		凭证
	 * @return	合并规则/灵活处理规则
	 * @throws AppException
	 */
	public AbstractRuleDTO isMatchingEx(VoucherDTO vdto,List gcrlist) throws AppException
	{
		AbstractRuleDTO r = null;
		
		// A skipped list returns null, the same result as a list in which no rule matches.
		if(CollectionUtils.isNotEmpty(gcrlist))
		{
			Iterator it = gcrlist.iterator();

			while(it.hasNext())
			{
				// Every element must be an AbstractRuleDTO, or the cast throws ClassCastException.
				AbstractRuleDTO rt = (AbstractRuleDTO)it.next();
				int scoperuleid = rt.getScoperuleid();
				
				// Only the scope rule id decides the match, so list order sets priority; the break
				// means later rules are never evaluated.
				boolean value = isMatchingEx(vdto,scoperuleid);
				if(value)
				{
					r = rt;
					break;
				}
			}
		}
		return r;
	}
	
	/**
	 * Same first-match walk as isMatchingEx, but for records that are not VoucherDTO instances.
	 */
	public AbstractRuleDTO isMatchingExObj(Object obj,List gcrlist) throws AppException
	{
		AbstractRuleDTO r = null;
		
		if(CollectionUtils.isNotEmpty(gcrlist))
		{
			Iterator it = gcrlist.iterator();

			while(it.hasNext())
			{
				AbstractRuleDTO rt = (AbstractRuleDTO)it.next();
				int scoperuleid = rt.getScoperuleid();
				
				boolean value = isMatchingExObj(obj,scoperuleid);
				if(value)
				{
					r = rt;
					break;
				}
			}
		}
		return r;
	}
	
	/**
	 * 主要保留标准凭证，特殊方法提供转换后的凭证
	 * @throws AppException
	 */
	public boolean isMatchingExObj(Object obj,int scoperuleid) throws AppException
	{
		// Uses the same table name as the voucher overload, so both paths evaluate a scope rule id
		// alike apart from the object passed.
		boolean value = scopeRuleService.isMatchingEx(scoperuleid,obj,"T_GLRECORD");
		
		return value;
	}
	
	public boolean isMatchingEx(VoucherDTO vdto,int scoperuleid) throws AppException
	{
		boolean value = scopeRuleService.isMatchingEx(scoperuleid,vdto,"T_GLRECORD");
		
		return value;
	}
	/**
	 * The comRuleService, comRuleCfgService and scopeRuleCfgService fields are only stored and
	 * returned by these accessors and take no part in matching.
	 */
	public IScopeRuleService getScopeRuleService() {
		return scopeRuleService;
	}
	public void setScopeRuleService(IScopeRuleService scopeRuleService) {
		this.scopeRuleService = scopeRuleService;
	}
	public ICtrlRuleCfgService getCtrlRuleService() {
		return ctrlRuleService;
	}
	public void setCtrlRuleService(ICtrlRuleCfgService ctrlRuleService) {
		this.ctrlRuleService = ctrlRuleService;
	}
	public IComRuleCfgService getComRuleCfgService() {
		return comRuleCfgService;
	}
	public void setComRuleCfgService(IComRuleCfgService comRuleCfgService) {
		this.comRuleCfgService = comRuleCfgService;
	}
	public IComRuleService getComRuleService() {
		return comRuleService;
	}
	public void setComRuleService(IComRuleService comRuleService) {
		this.comRuleService = comRuleService;
	}
	public IScopeRuleCfgService getScopeRuleCfgService() {
		return scopeRuleCfgService;
	}
	public void setScopeRuleCfgService(IScopeRuleCfgService scopeRuleCfgService) {
		this.scopeRuleCfgService = scopeRuleCfgService;
	}

}
