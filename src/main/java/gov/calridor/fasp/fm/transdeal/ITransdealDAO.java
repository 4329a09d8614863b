/*
 * Declares the data-access lookup of COA rows by account system type and term.
 */
package gov.calridor.fasp.fm.transdeal;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface ITransdealDAO {
	public List findCOATransDeal(int acctsystypeid, int term) throws AppException;
}
