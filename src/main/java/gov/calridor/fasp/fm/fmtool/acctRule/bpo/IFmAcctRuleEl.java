/*
 * Service contract for reading and saving default account rule detail records.
 */
package gov.calridor.fasp.fm.fmtool.acctRule.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.fmtool.acctRule.bo.FmAcctRuleElBO;

import java.util.List;

public interface IFmAcctRuleEl {

	public void updateData(List paramList) throws AppException;
	
	public List findData(int paramInt) throws AppException;
	
	/**
	 * Putting the setter on the interface lets callers that hold only IFmAcctRuleEl supply the BO.
	 */
	public void setTheFmAcctRuleElBO(FmAcctRuleElBO paramFmAcctRuleElBO);
}
