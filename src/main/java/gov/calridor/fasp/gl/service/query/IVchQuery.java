/*
 * Looks up voucher data as a map, given a voucher code and a voucher type id.
 */
package gov.calridor.fasp.gl.service.query;

import gov.calridor.fasp.AppException;

import java.util.Map;

public interface IVchQuery {
	
	Map getVchInfo(String strVchCode , int vchTypeId) throws AppException;

}
