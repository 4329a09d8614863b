/*
 * Decides whether a scope rule passes validation and conflict checks before it is saved. Input
 * validation always runs first. Rules of type 1 stop there with a result of 0. Other rules go
 * through the inside-conflict test, and the result comes from comparing them with the rules whose
 * ids are in oldruleidset.
 */
package gov.calridor.fasp.rule.scoperulecfg.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.IScopeRuleConflictTest;
import gov.calridor.fasp.rule.scoperulecfg.bo.ScopeRuleConflictTestBO;
import gov.calridor.fasp.rule.scoperulecfg.bo.ScopeRuleInsideConflictTestBO;
import gov.calridor.fasp.rule.scoperulecfg.bo.UIInputValidate;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;

public class ScopeRuleConflictTestBPO implements IScopeRuleConflictTest {


	private UIInputValidate uitest;
	private ScopeRuleInsideConflictTestBO scopeRuleInsideConflictTestBO;
	private ScopeRuleConflictTestBO scopeRuleConflictTestBO;

	public void setScopeRuleConflictTestBO(ScopeRuleConflictTestBO scopeRuleConflictTestBO) {
		this.scopeRuleConflictTestBO = scopeRuleConflictTestBO;
	}

	public void setScopeRuleInsideConflictTestBO(ScopeRuleInsideConflictTestBO scopeRuleInsideConflictTestBO) {
		this.scopeRuleInsideConflictTestBO = scopeRuleInsideConflictTestBO;
	}

	public void setUitest(UIInputValidate uitest) {
		this.uitest = uitest;
	}

	/**
	 * @see IScopeRuleConflictTest#doValidationForUIAndBusiness(RuScopeMainDTO, int[])
	 */
	public int doValidationForUIAndBusiness(RuScopeMainDTO mainRule,
			int[] oldruleidset) throws AppException {
		//输入校验
		uitest.doValidate(mainRule);
		//规则类型为1时不进行冲突测试
		if (mainRule.getRuletypeid() == 1) {
			// Type-1 rules skip both conflict tests. Because the inside test returns nothing of
			// its own, 0 here is the same value a caller gets when both checks are skipped.
			return 0;
		}
		//内部冲突测试
		scopeRuleInsideConflictTestBO.testErrorCondition(mainRule);
		//外部冲突测试
		return scopeRuleConflictTestBO.testConflictWithBeforeRuleSet(
				mainRule, oldruleidset);
	}

}
