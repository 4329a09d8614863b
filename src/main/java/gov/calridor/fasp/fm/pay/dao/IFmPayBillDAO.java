/*
 * Declares persistence operations for pay bill details and bank account info. It covers single and
 * batch create, update and delete of FmPayBillDetailDTO records, and lookups by rid, acctsysid,
 * bill type, status and filter strings. It also covers the next detail number, the billids maximum
 * and a print-status update. Some methods declare AppException and others do not, so failures in
 * the second group can only surface as unchecked exceptions.
 */
package gov.calridor.fasp.fm.pay.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.pay.dto.FmPayBillDetailDTO;

import java.util.List;
import java.util.Map;

public abstract interface IFmPayBillDAO
{
    public abstract void addFmPayBillDetail(FmPayBillDetailDTO detail) throws AppException;

    public abstract void removeFmPayBillDetail(FmPayBillDetailDTO detail) throws AppException;

    public abstract void updaetFmPayBillDetail(FmPayBillDetailDTO detail) throws AppException;

    public abstract FmPayBillDetailDTO getFmPayBillDetail(int rid) throws AppException;

    public abstract List getFmPayBillDetailList(int acctsysid, String filter);

    public abstract int getNextFmPayBillDetailNo() throws AppException;

    public abstract List getBankInfo() throws AppException;

    public abstract List queryFmPayBillDetailList(int acctsysid, List conditions) throws AppException;

    public abstract List queryFmPayBillDetailListByfFilter(int acctsysid, String filter, int billtype) throws AppException;

    public abstract List queryFmPayBillDetailListUnUsed(String filter, int acctsysid, List conditions) throws AppException;

    public abstract List findFmPayBillDetailsByType(int billtype);

    public abstract int checkStatusOfPayDetail(FmPayBillDetailDTO detail);

    public abstract List getBankInfoByType(String type) throws AppException;

    public abstract void saveFmBankAcctInfos(List bankAcctInfos);

    public abstract void updateFmBankAcctInfos(List bankAcctInfos);

    public abstract void deleteFmBankAcctInfos(List bankAcctInfos);

    public abstract List findAllFmBankAcctInfos();

    public abstract Map findAllFmBankAcctInfo();

    /**
     * findBillidsMax and updateFmPayBillDetailBillids both treat billids as a String, not as a
     * number.
     */
    public abstract String findBillidsMax();

    public abstract void updateFmPayBillDetailBillids(String billids);

    public abstract void createFmpayBillDetails(List details);

    public abstract void updateFmpayBillDetails(List details);

    public abstract void deleteFmpayBillDetails(List details);

    public abstract List findPayDetail(int acctsysid, int status, String filter) throws AppException;

    /**
     * UpdatePrintStatus begins with a capital letter, unlike the other methods, so implementations
     * and callers must match that exact name.
     */
    public abstract void UpdatePrintStatus(int rid) throws AppException;
}
