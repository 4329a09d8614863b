/*
 * A service facade for accounts, account classes and exchange rates: each method forwards to
 * FmAccountBO or FmExRateBO and returns the result unchanged. Some calls first write a LogHelper
 * entry with a Chinese module name and action label: the list-based account save, update and
 * delete, the per-system-type account query, all account-class operations and all rate operations.
 * The lookups by id, the element-related methods and the map-returning create and update log
 * nothing. Both BOs are injected by setters and must be set before use.
 */
package gov.calridor.fasp.fm.account.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.bo.FmAccountBO;
import gov.calridor.fasp.fm.account.bo.FmExRateBO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;
import java.util.Map;

public class FmAccountBPO implements IFmAccountService {
	private FmAccountBO theFmAccountBO;
	private FmExRateBO theFmExRateBO;

	public List findAllFmAccount() throws AppException {
		return theFmAccountBO.findAllFmAccount();
	}
	
	/**
	 * Returns the same list as findAllFmAccount. IFmAccountService does not declare it, so only
	 * callers that hold this class can reach it.
	 */
	public List findAllFmAccount1() throws AppException {
	    return theFmAccountBO.findAllFmAccount();
	}

	/**
	 * Narrows the interface's throws clause: no checked exception is declared here, and it maps to
	 * the BO method findAccount.
	 */
	public FmAccountDTO findFmAccountByID(int acctid) {
		return theFmAccountBO.findAccount(acctid);
	}

	public FmAccountDTO findFmAccountByAcctIdAndAcctSysTypeId(int acctId, int acctSysTypeId) {
		return theFmAccountBO.findFmAccountByAcctIdAndAcctSysTypeId(acctId, acctSysTypeId);
	}

	public List saveFmAccount(List list) throws AppException {
		// The log entry is written before the BO call, so it is recorded even when the save then
		// throws.
		LogHelper.log("账务会计科目", "保存会计科目");
		return theFmAccountBO.createFmAccount(list);
	}

	public List updateFmAccount(List list) throws AppException {
		LogHelper.log("账务会计科目", "修改会计科目");
		return theFmAccountBO.updateFmAccount(list);
	}

	public void deleteFmAccount(List list) throws AppException {
		LogHelper.log("账务会计科目", "删除会计科目");
		theFmAccountBO.deleteFmAccount(list);
	}

	/**
	 * Of the account queries here, only this one is logged, and it declares no AppException.
	 */
	public List findFmAccountByAcctSysTypeID(int acctSysTypeID) {
		LogHelper.log("账务会计科目", "查询账套下的会计科目");
		return theFmAccountBO.findFmAccountsByAcctSysID(acctSysTypeID);
	}

	public List createAccountCls(List list) throws AppException {
		LogHelper.log("账务会计科目", "新增会计科目类别");
		return theFmAccountBO.createAccountCls(list);
	}

	public void updateAccountCls(List list) throws AppException {
		LogHelper.log("账务会计科目", "修改会计科目类别");
		theFmAccountBO.updateAccountCls(list);
	}

	public void deleteAccountCls(List list) throws AppException {
		LogHelper.log("账务会计科目", "删除会计科目类别");
		theFmAccountBO.deleteAccountCls(list);
	}

	public List findAccountClsByAcctSysTypeID(int acctSysTypeID) throws AppException {
		LogHelper.log("账务会计科目", "查询会计科目类别");
		return theFmAccountBO.findFmAccountCls(acctSysTypeID);
	}
	
	@Override
	public Map findAllFmAccountAndFmAcctElement() throws AppException {
		return theFmAccountBO.findAllFmAccountAndFmAcctElement();
	}

	/**
	 * The accts list, the acctElements list and the acctIssave flag go to FmAccountBO untouched,
	 * and the BO's Map is returned as is.
	 */
	@Override
	public Map createFmAccount(List accts,List acctElements, int acctIssave)
			throws AppException {
		
		return theFmAccountBO.createFmAccount(accts, acctElements, acctIssave);
		
	}

	@Override
	public Map updateFmAccountAndFmAcctElement(List accts,List acctElements,int acctIssave) throws AppException {
		return theFmAccountBO.updateFmAccount(accts,acctElements,acctIssave);
	}

	/**
	 * FmExRateBO expands any rate flagged for all terms before the DAO insert, so the returned
	 * list can be longer than rates.
	 */
	public List createRate(List rates) throws AppException {
		LogHelper.log("账务汇率设置", "新增保存汇率");
		return theFmExRateBO.createRate(rates);
	}

	public List updateRate(List rates) throws AppException {
		LogHelper.log("账务汇率设置", "修改保存汇率");
		return theFmExRateBO.updateRate(rates);
	}

	public void deleteRate(List rates) throws AppException {
		LogHelper.log("账务汇率设置", "删除汇率");
		theFmExRateBO.deleteRate(rates);
	}

	/**
	 * Only the account BO has a getter; the rate BO can only be set.
	 */
	public FmAccountBO getTheFmAccountBO() {
		return theFmAccountBO;
	}

	public void setTheFmAccountBO(FmAccountBO theFmAccountBO) {
		this.theFmAccountBO = theFmAccountBO;
	}

	public void setTheFmExRateBO(FmExRateBO theFmExRateBO) {
		this.theFmExRateBO = theFmExRateBO;
	}

	/**
	 * Passes the BO's UI map straight through, and no checked exception is declared.
	 */
	@Override
	public Map findFmAcctAndAcctEleByFmAcctSysTypeId4UI(int acctSysTypeId) {
		return theFmAccountBO.findFmAcctAndAcctEleByFmAcctSysTypeId4UI(acctSysTypeId);
	}

	@Override
	public List findFmAccountDTOs(int acctSysTypeId) throws AppException {
		return theFmAccountBO.findFmAccountDTOs(acctSysTypeId);
	}

	@Override
	public List findFmAcctElementDTOs(int acctSysTypeId, int acctId) throws AppException {
		return theFmAccountBO.findFmAcctElementDTOs(acctSysTypeId, acctId);
	}
	@Override
	public List findCurrAndSuperFmAcctElementDTOs(int acctSysTypeId, int acctId)throws AppException {
		return theFmAccountBO.findCurrAndSuperFmAcctElementDTOs(acctSysTypeId, acctId);
	}
	
	@Override
	public List findFmAcctElementAndElement(int acctId) {
		return theFmAccountBO.findFmAcctElementAndElement(acctId);
	}

	/**
	 * The reference check comes straight from FmAccountBO, with no logging.
	 */
	@Override
	public boolean checkFmAccountRefered(int acctsystypeid, int acctid)throws AppException {
		return theFmAccountBO.checkFmAccountRefered(acctsystypeid, acctid);
	}

}
