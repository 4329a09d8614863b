/*
 * Implements IFmAcctRuleEl by forwarding updates and lookups of rule detail records to
 * FmAcctRuleElBO, with no logic of its own.
 */
package gov.calridor.fasp.fm.fmtool.acctRule.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.fmtool.acctRule.bo.FmAcctRuleElBO;

import java.util.List;

public class FmAcctRuleElBPO implements IFmAcctRuleEl{
	private FmAcctRuleElBO theFmAcctRuleElBO;

	public void updateData(List paramList) throws AppException {		
		theFmAcctRuleElBO.updateData(paramList);
	}

	public List findData(int paramInt) throws AppException {
		return theFmAcctRuleElBO.findData(paramInt);
	}
	
	/**
	 * Also declared on IFmAcctRuleEl, so wiring code can inject the BO through the interface type.
	 */
	public void setTheFmAcctRuleElBO(FmAcctRuleElBO paramFmAcctRuleElBO) {
		this.theFmAcctRuleElBO = paramFmAcctRuleElBO;
	}
}
