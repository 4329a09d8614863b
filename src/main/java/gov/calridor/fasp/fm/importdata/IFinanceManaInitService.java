/*
 * Contract for copying finance-init datasets to an account system type and for clearing them.
 */
package gov.calridor.fasp.fm.importdata;

import java.util.List;

public interface IFinanceManaInitService {
	
	public List copyFinanceManaInitDataSet(int acctsystypeid,List cfduilist);
	 
	public void clearFmAccountsystypeDataset(int acctsystypeid);

}
