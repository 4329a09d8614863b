/*
 * Declares voucher-column data access: SQL and HQL queries over dictionary columns and their
 * voucher-column rows, plus an update that deletes and saves rows and returns a refreshed list.
 */
package gov.calridor.fasp.pa.vouchercolumn.dao;

import gov.calridor.fasp.pa.vouchercolumn.dto.VchColumnDTO;

import java.util.List;

public interface IVchColumnDAO
{
    public List findList(String plusSQL);
    public VchColumnDTO findById(String id);
    public List findVchColumnList(String subHQL);
    public List update(List columnList, List vchColumnList);
    public List findColumnListByTableCode(String tableCode);
	public List findRuFieldByTableCode(String tableCode);
}
