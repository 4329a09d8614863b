/*
 * Data access contract for the accounts attached to a report and for chart-of-account and
 * compages-rule lookups by account system or report; RptCOAAccountDAO implements it.
 */
package gov.calridor.fasp.fm.rpt.accountrange;

import java.util.List;

public interface IRptCOAAccountDAO {
	/**
	 * Replaces all account rows of the report with the given list.
	 */
	public List updateRptCOAAccount(int rptId, List rptCOAAccountDTOs);

	public List findRptCoaAccount(int rptid);

	public List findRptCoaAccountByAcctSystemID(int acctsystemid,
			String filterstring);

	public List findRptCompagesByAcctSystemID(int acctsystemid);

	public List findRptCompagesByParams(int flexid, int reportid,
			String filterstring);

	public void deleteRptCOAAccount(int rptid);

	public List findRptCompagesByParams2(int flexid, int reportid,
			String filterstring);

	public List findRptCompagesByParams3(int acctsystemid, String filterstring);
}
