/*
 * Declares the finance-manager contract: a usage check of a code against a named table and field,
 * lookups of account system types, accounts and voucher digests by numeric id, and two batch
 * voucher operations that return nothing.
 */
package gov.calridor.fasp.fm;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface IFinanceManagerService {
	
	public boolean checkFinanceManagerIsUse(String fmCode, String tableName, String fieldName) throws AppException;
	
    /**
     * Returns the concrete HashMap class rather than Map, so every implementation is bound to that
     * type.
     */
    public HashMap findFmSetupService(List recordIds) throws AppException;
    
    public List findVoucherDigestByAcctSysTypeID(int fmAccountSysTypeID) throws AppException;
    
    /**
     * This lookup and the two by-id lookups below declare no AppException, unlike most of this
     * interface.
     */
    public FmAccountSystemTypeDTO findBudgetAcctSystemType();

    public FmAccountSystemTypeDTO findFmAccountSystemTypeByID(int fmaccountsystypeid);
    
    public List findFundAcctSystemType() throws AppException;
    
    public List findAllFmAccount() throws AppException;
    
    public List findFmAccountsByAcctSysID(int acctsystypeid) throws AppException;
    
    public FmAccountDTO findFmAccountByID(int acctid) throws AppException;
    
    public FmAccountDTO findFmAccountByAcctIdAndAcctSysTypeId(int acctId, int acctSysTypeId);
    
    public List findFmAccountsOfBudgetAccount() throws AppException;
    
    /**
     * The vouchers arrive as an untyped list, and the boolean flag is passed with them.
     */
    public void batVoucher2CoaMonth(List vouchers, boolean isBatAcceptVoucher) throws AppException;
    
    public void batUniteVoucher() throws AppException;
    
    public List getUsedElement4Account() throws AppException;
    
    public Map findCOAElementByAcctsystypeid(int acctsystypeid);
}
