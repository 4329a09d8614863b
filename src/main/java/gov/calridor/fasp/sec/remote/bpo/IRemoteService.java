/*
 * Contract for listing and updating remote services and their security settings, and for finding
 * one service by name. Every method may throw AppException.
 */
package gov.calridor.fasp.sec.remote.bpo;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface IRemoteService {
	List findAllRemoteService() throws AppException;

	List updateRemoteService(List list) throws AppException;

	List updateSeviceSecurity(List list) throws AppException;

	List findAllServiceSecurity() throws AppException;

	Object findRemoteServiceById(java.lang.String name)throws AppException ;

}
