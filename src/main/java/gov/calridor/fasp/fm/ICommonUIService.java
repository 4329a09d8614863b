/*
 * Declares UI lookups: one element found by code, and two lists that take no arguments, each able
 * to throw AppException.
 */
package gov.calridor.fasp.fm;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.element.dto.ElementDTO;

import java.util.List;

public interface ICommonUIService {

	public ElementDTO findElementByCode(String code) throws AppException;
	
	public List findAllUser() throws AppException ;

	public List findBillVoucher() throws AppException;

}
