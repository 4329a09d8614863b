/*
 * Declares the remote-service data operations that RemoteDAO implements: listing, bulk updating
 * and id lookup for services and their security entries.
 */
package gov.calridor.fasp.sec.remote.dao;

import java.util.List;

/**
 * Remote service functional interface.
 ******************************************************************************
 */
public interface IRemoteDAO {

	public List findAllRemoteService();

	public List updateRemoteService(List list);

	public List findAllServiceSecurity();

	public List updateSeviceSecurity(List list);

	public Object findRemoteServiceById(String id);

}
