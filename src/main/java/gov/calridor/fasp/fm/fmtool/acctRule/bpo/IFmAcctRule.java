/*
 * Service contract to generate, then list, the default account rules for one account-system type
 * id.
 */
package gov.calridor.fasp.fm.fmtool.acctRule.bpo;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface IFmAcctRule {

	public void createAcctRuleData(int pAcctSysTypeID) throws AppException;
	
	public List findData(int pAcctSysTypeID)  throws AppException;
}
