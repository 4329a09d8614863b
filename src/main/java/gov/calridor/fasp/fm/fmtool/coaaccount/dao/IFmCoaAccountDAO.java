/*
 * DAO contract: build account data for a type id with a history flag, and fetch rows by type id.
 */
package gov.calridor.fasp.fm.fmtool.coaaccount.dao;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface IFmCoaAccountDAO {

	void CreateCoaAccountData(int pAcctSysTypeID,int iIsHistory) throws AppException;
	
	List findData(int pAcctSysTypeID) throws AppException;
}
