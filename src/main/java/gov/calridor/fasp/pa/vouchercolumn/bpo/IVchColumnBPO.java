/*
 * Declares the voucher-column business operations: querying dictionary columns together with their
 * voucher-column rows, replacing the voucher-column set, and looking up columns by table code.
 */
package gov.calridor.fasp.pa.vouchercolumn.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.vouchercolumn.dto.VchColumnDTO;

import java.util.List;

public interface IVchColumnBPO
{
    public List findList(String plusSQL) throws AppException;
    public List findVchColumnList(String subHQL) throws AppException;
    public VchColumnDTO findById(String id) throws AppException; 
    public List update(List columnList, List vchColumnList) throws AppException;
    public List findColumnListByTableCode(String tableCode) throws AppException; 
    public void updateColumnList(List columnList) throws AppException;
    public List findRuFieldByTableCode(String tableCode);
}
