/*
 * Declares persistence operations for FmPayAcctDTO rows keyed by paytypeid: finding them, finding
 * all of them, deleting one or all for a pay type, batch saving, and updating one row or a list.
 * Every method declares AppException, and both update methods return a value to the caller.
 */
package gov.calridor.fasp.fm.pay.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.pay.dto.FmPayAcctDTO;

import java.util.List;

public abstract interface IFmPayAcctDAO
{
    public abstract void saveFmPayAcct(List payAccts) throws AppException;

    public abstract List findFmPayAcct(int paytypeid) throws AppException;

    public abstract List findAllFmPayAcct(int paytypeid) throws AppException;

    public abstract void deleteFmPayAcct(FmPayAcctDTO payAcct) throws AppException;

    public abstract void deleteAllFmPayAcct(int paytypeid) throws AppException;

    public abstract List updateAllFmPayAcct(List payAccts) throws AppException;

    public abstract FmPayAcctDTO updateFmPayAcct(FmPayAcctDTO payAcct) throws AppException;
}
