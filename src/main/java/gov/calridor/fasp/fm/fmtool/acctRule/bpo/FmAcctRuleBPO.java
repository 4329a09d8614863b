/*
 * Service-facing implementation of IFmAcctRule that forwards both calls to FmAcctRuleBO, mapping
 * createAcctRuleData onto the BO's capitalized CreateAcctRuleData.
 */
package gov.calridor.fasp.fm.fmtool.acctRule.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.fmtool.acctRule.bo.FmAcctRuleBO;

import java.util.List;

public class FmAcctRuleBPO implements IFmAcctRule{
	private FmAcctRuleBO theFmAcctRuleBO;

	public void createAcctRuleData(int pAcctSysTypeID) throws AppException{
		theFmAcctRuleBO.CreateAcctRuleData(pAcctSysTypeID);
	}
	
	public List findData(int pAcctSysTypeID) throws AppException{
		return theFmAcctRuleBO.findData(pAcctSysTypeID);
	}
		
	/**
	 * Set by external wiring; until then, both methods throw NullPointerException.
	 */
	public void setTheFmAcctRuleBO(FmAcctRuleBO theFmAcctRuleBO) {
		this.theFmAcctRuleBO = theFmAcctRuleBO;
	}
}
