/*
 * Exposes ITransDealBPO by delegating to an injected TransDealBO, which in turn calls the DAO; the
 * setter must run before any lookup.
 */
package gov.calridor.fasp.fm.transdeal;

import gov.calridor.fasp.AppException;

import java.util.List;

public class TransDealBPO implements ITransDealBPO {
	private TransDealBO theTransDealBO;

	public void setTheTransDealBO(TransDealBO theTransDealBO) {
		this.theTransDealBO = theTransDealBO;
	}

	public List findCOATransDeal(int acctsystypeid, int term) throws AppException {
		return theTransDealBO.findCOATransDeal(acctsystypeid, term);
	}
}
