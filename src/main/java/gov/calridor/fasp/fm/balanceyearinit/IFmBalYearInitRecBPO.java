/*
 * Declares business-process operations for year-opening balance records of an account system:
 * single and batch find, create, update and delete on FmBalYearInitRecDTO, plus "4UI" variants
 * that take or return maps and account-code lists for the screen. It also exposes
 * chart-of-accounts flexible records, the master record of an account system, and a keepAccount
 * and undoKeepAccount pair keyed by account system id. Every operation declares AppException.
 */
package gov.calridor.fasp.fm.balanceyearinit;

import gov.calridor.fasp.AppException;

import java.util.List;
import java.util.Map;

public interface IFmBalYearInitRecBPO {

	List findAllFmBalYearInitRecs(int acctsysid) throws AppException;

	FmBalYearInitRecDTO findFmBalYearInitRec(int id) throws AppException;

	List createFmBalYearInitRecs(List recs) throws AppException;

	FmBalYearInitRecDTO createFmBalYearInitRec(FmBalYearInitRecDTO rec) throws AppException;

	void deleteFmBalYearInitRecs(List recs) throws AppException;

	void deleteFmBalYearInitRec(FmBalYearInitRecDTO rec) throws AppException;

	List updateFmBalYearInitRecs(List recs) throws AppException;

	FmBalYearInitRecDTO updateFmBalYearInitRec(FmBalYearInitRecDTO rec) throws AppException;

	List findCOAFlexiRecords(int acctsysid) throws AppException;

	Map findAllFmBalYearInitRecs4UI(int acctsysid) throws AppException;

	Map createFmBalYearInitRecs4UI(int acctsysid, List recs, List acctcodes) throws AppException;

	Map updateFmBalYearInitRecs4UI(int acctsysid, List recs, List acctcodes) throws AppException;

	void deleteFmBalYearInitRecs4UI(List recs, List acctcodes) throws AppException;

	Map findCOAFlexiRecords4UI(int acctsysid) throws AppException;

	FmBalYearInitMasterDTO findYearIniBalMaster(int acctsysid) throws AppException;

	void keepAccount(int acctsysid) throws AppException;

	void undoKeepAccount(int acctsysid) throws AppException;
}
