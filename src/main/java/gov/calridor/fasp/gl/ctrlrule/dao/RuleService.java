/*
 * Chooses, from a rule list, the first rule whose scope rule matches a voucher or record. Each
 * test is delegated to the scope rule service against table T_GLRECORD. findMatchRuleByAcctId
 * first fetches the account's com rules or flex rules from the rule configuration service, then
 * runs the same first-match loop. Both services are injected through setters and must be set
 * before any lookup.
 */
package gov.calridor.fasp.gl.ctrlrule.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.ctrlrule.bpo.ICtrlRuleCfgService;
import gov.calridor.fasp.gl.ctrlrule.dto.AbstractRuleDTO;
import gov.calridor.fasp.gl.service.dto.BaseDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.rule.IScopeRuleService;
import gov.calridor.framework.util.CollectionUtils;

import java.util.Iterator;
import java.util.List;

/**
 * 松紧度规则服务
 */
public class RuleService {

	private IScopeRuleService scopeService;

	private ICtrlRuleCfgService ctrlRuleService;

	/**
	 * 根据凭证和原始会计科目获取匹配规则，返回满足条件的第一条规则
	 *
	 * @param voucher 凭证
	 * @param srcAcctID 原始会计科目ID
	 * @param ruleFlag com匹配或flex匹配标志（1为com匹配）
	 * @return AbstractRuleDTO 匹配规则
	 * @throws AppException
	 */
	public AbstractRuleDTO findMatchRuleByAcctId(VoucherDTO voucher, int srcAcctID, int ruleFlag) throws AppException {
		List comRules = null;
		// Any flag other than 1, such as 0 or 2, selects flex rules.
		if (ruleFlag == 1) {
			comRules = ctrlRuleService.findComRuleByAcctID(srcAcctID);
		} else {
			// 获取该会计科目对应的松紧度规则
			comRules = ctrlRuleService.findFlexRuleByAcctID(srcAcctID);
		}
		// 匹配规则
		return isMatchingEx(voucher, comRules);
	}

	/**
	 * 获取匹配的流水所需要使用的松紧度规则
	 *
	 * @param voucher 流水
	 * @param rules FlexRuleDTO松紧度规则
	 * @return AbstractRuleDTO
	 * @throws AppException
	 */
	public AbstractRuleDTO isMatchingEx(BaseDTO voucher, List rules) throws AppException {
		// List order decides the result: the first matching rule wins and the rest are not
		// checked. A null or empty list, or no match, returns null.
		AbstractRuleDTO matchRule = null;
		if (CollectionUtils.isNotEmpty(rules)) {
			for (Iterator it = rules.iterator(); it.hasNext();) {
				AbstractRuleDTO rule = (AbstractRuleDTO) it.next();
				int scopeRuleID = rule.getScoperuleid();

				// 判断流水是否匹配规则
				boolean check = isMatchingEx(voucher, scopeRuleID);
				if (check) {
					matchRule = rule;
					break;
				}
			}
		}
		return matchRule;
	}

	public AbstractRuleDTO isMatchingExObj(Object voucher, List rules) throws AppException {
		// Same first-match loop as isMatchingEx, but it accepts any object as the record.
		AbstractRuleDTO matchRule = null;
		if (CollectionUtils.isNotEmpty(rules)) {
			for (Iterator it = rules.iterator(); it.hasNext();) {
				AbstractRuleDTO rule = (AbstractRuleDTO) it.next();
				int scopeRuleID = rule.getScoperuleid();

				// 判断流水是否匹配规则
				boolean check = isMatchingExObj(voucher, scopeRuleID);
				if (check) {
					matchRule = rule;
					break;
				}
			}
		}
		return matchRule;
	}

	public boolean isMatchingExObj(Object voucher, int scopeRuleID) throws AppException {
		// The three matching overloads make the same call; the compile-time type of voucher
		// decides which one runs.
		return scopeService.isMatchingEx(scopeRuleID, voucher, "T_GLRECORD");
	}

	/**
	 * <p>
	 *    判断流水和范围规则是否匹配。
	 * </p>
	 *
	 * @param voucher DTO
	 * @param scopeRuleID 范围规则ID
	 * @return 是否匹配
	 * @throws AppException
	 */
	public boolean isMatchingEx(BaseDTO voucher, int scopeRuleID) throws AppException {
		return scopeService.isMatchingEx(scopeRuleID, voucher, "T_GLRECORD");
	}

	/**
	 * <p>
	 *    判断流水和范围规则是否匹配。
	 * </p>
	 *
	 * @param voucher DTO
	 * @param scopeRuleID 范围规则ID
	 * @return 是否匹配
	 * @throws AppException
	 */
	public boolean isMatchingEx(VoucherDTO voucher, int scopeRuleID) throws AppException {
		return scopeService.isMatchingEx(scopeRuleID, voucher, "T_GLRECORD");
	}

	public IScopeRuleService getScopeService() {
		return scopeService;
	}

	public void setScopeService(IScopeRuleService scopeService) {
		this.scopeService = scopeService;
	}

	public ICtrlRuleCfgService getCtrlRuleService() {
		return ctrlRuleService;
	}

	public void setCtrlRuleService(ICtrlRuleCfgService ctrlRuleService) {
		this.ctrlRuleService = ctrlRuleService;
	}
}
