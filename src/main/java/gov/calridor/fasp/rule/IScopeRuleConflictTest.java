/*
 * Declares one check that validates a scope-rule main DTO together with an int array and reports
 * the outcome as an int.
 */
package gov.calridor.fasp.rule;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;

public interface IScopeRuleConflictTest {
	/**
	 * 功能:对数据范围的UI和Business方面的验证。<br>
	 * 
	 * 
	 */
	public int doValidationForUIAndBusiness(RuScopeMainDTO ruScopeMainDTO,
			int[] ruScopeSubDTO) throws AppException;
	
}
