/*
 * Declares the service-level lookup of COA rows by account system type and term.
 */
package gov.calridor.fasp.fm.transdeal;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface ITransDealBPO {
	public List findCOATransDeal(int acctsystypeid, int term) throws AppException;
}
