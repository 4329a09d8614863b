/*
 * Defines the account service that FmAccountBPO implements: account create, update and delete on
 * untyped lists, combined account-and-element operations that return maps, account-class and
 * exchange-rate create, update and delete, and queries keyed by account system type id and account
 * id. Some queries declare AppException and others do not.
 */
package gov.calridor.fasp.fm.account.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;

import java.util.List;
import java.util.Map;

public interface IFmAccountService {

	public List findAllFmAccount() throws AppException;

	public Map findAllFmAccountAndFmAcctElement() throws AppException;

	public List saveFmAccount(List accts) throws AppException;

	/**
	 * The accts and acctElements lists are sent together with the int acctIssave flag, which
	 * FmAccountBPO forwards unchanged to the BO. The result comes back as a Map.
	 */
	public Map createFmAccount(List accts,List acctElements,int acctIssave) throws AppException;

	public List updateFmAccount(List accts) throws AppException;

	public Map updateFmAccountAndFmAcctElement(List accts,List acctElements,int acctIssave) throws AppException;

	public void deleteFmAccount(List accts) throws AppException;

	public List findFmAccountByAcctSysTypeID(int acctSysTypeId);

	public Map findFmAcctAndAcctEleByFmAcctSysTypeId4UI(int acctSysTypeId);
	
	/**
	 * Declares AppException, though FmAccountBPO's implementation throws none.
	 */
	public FmAccountDTO findFmAccountByID(int acctId) throws AppException;
	
	public FmAccountDTO findFmAccountByAcctIdAndAcctSysTypeId(int acctId, int acctSysTypeId);

	public List findAccountClsByAcctSysTypeID(int acctSysTypeId)
			throws AppException;

	public List createAccountCls(List accountClss) throws AppException;

	public void updateAccountCls(List accountClss) throws AppException;

	public void deleteAccountCls(List accountClss) throws AppException;
	
	/**
	 * The returned list can hold more rates than were given, since FmExRateBO copies a rate
	 * flagged for all terms once for each term.
	 */
	public List createRate(List rates) throws AppException;

	public List updateRate(List rates) throws AppException;

	public void deleteRate(List rates) throws AppException;

	public List findFmAccountDTOs(int acctSysTypeId) throws AppException;
	public List findFmAcctElementDTOs(int acctSysTypeId, int acctId)
			throws AppException;

	public List findCurrAndSuperFmAcctElementDTOs(int acctSysTypeId, int acctId)throws AppException;

	/**
	 * Unlike the neighbouring element queries, this one takes only an account id and declares no
	 * AppException.
	 */
	public List findFmAcctElementAndElement(int acctId);

	public boolean checkFmAccountRefered(int acctsystypeid, int acctid) throws AppException;
}
