/*
 * Service contract for generating and listing chart-of-accounts rows keyed by account system type
 * id.
 */
package gov.calridor.fasp.fm.fmtool.coaaccount.bpo;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface IFmCoaAccount {

	void createCoaAccountData(int pAcctSysTypeID) throws AppException;
	
	List findData(int pAcctSysTypeID) throws AppException;
	
}
