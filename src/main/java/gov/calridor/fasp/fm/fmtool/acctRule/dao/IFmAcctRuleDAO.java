/*
 * DAO contract for generating default account rules for an account-system type and querying them
 * by that type id.
 */
package gov.calridor.fasp.fm.fmtool.acctRule.dao;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface IFmAcctRuleDAO {
	
	public void CreateAcctRuleData(int pAcctSysTypeID) throws AppException;
	
	public List findData(int pAcctSysTypeID)  throws AppException;
}
