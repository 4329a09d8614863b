/*
 * Forwards the COA lookup unchanged to the injected ITransdealDAO, which must be set through
 * setTheTransDealDAO before findCOATransDeal is called.
 */
package gov.calridor.fasp.fm.transdeal;

import gov.calridor.fasp.AppException;

import java.util.List;

public class TransDealBO {
	private ITransdealDAO theTransDealDAO;

	public void setTheTransDealDAO(ITransdealDAO theTransDealDAO) {
		this.theTransDealDAO = theTransDealDAO;
	}
	
	public List findCOATransDeal(int acctsystypeid,int term) throws AppException {
		return theTransDealDAO.findCOATransDeal(acctsystypeid, term);
	}

}
