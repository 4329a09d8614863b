/*
 * Declares persistence operations for FmPayTypeDTO records: listing by acctsysid, saving,
 * removing, updating, looking one up by paytypeid, batch-deleting pay type account entries, and
 * reading and updating a maximum job number per acctsysid. The last four methods declare no
 * AppException.
 */
package gov.calridor.fasp.fm.pay.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.pay.dto.FmPayTypeDTO;

import java.util.Collection;
import java.util.List;

public abstract interface IFmPayTypeDAO
{
    public abstract List findPayTypesByAcctSysID(int acctsysid) throws AppException;

    public abstract void saveFmPayType(FmPayTypeDTO payType) throws AppException;

    public abstract void removeFmPayType(FmPayTypeDTO payType) throws AppException;

    public abstract void updateFmPayType(FmPayTypeDTO payType) throws AppException;

    public abstract FmPayTypeDTO findFmPayType(int paytypeid);

    public abstract void deleteAllFmPaytypeAcct(Collection paytypeAccts);

    public abstract int findMaxJobNo(int acctsysid);

    public abstract void updateMaxJobNo(int acctsysid);
}
