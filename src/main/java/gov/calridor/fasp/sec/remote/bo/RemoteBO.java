/*
 * Business layer for remote services and their security settings that forwards each call unchanged
 * to an injected IRemoteDAO.
 */
package gov.calridor.fasp.sec.remote.bo;

import gov.calridor.fasp.sec.remote.dao.IRemoteDAO;

import java.util.List;

public class RemoteBO{

	/**
	 * Can only be set, since there is no getter. While it is unset, every method throws
	 * NullPointerException.
	 */
	private IRemoteDAO remoteDAO;

	public RemoteBO() {
	}

	public List findAllRemoteService() {
		return remoteDAO.findAllRemoteService();
	}

	public List updateRemoteService(List list) {
		return remoteDAO.updateRemoteService(list);
	}

	public List findAllServiceSecurity()  {
		return remoteDAO.findAllServiceSecurity();
	}

	public List updateSeviceSecurity(List list)  {
		return remoteDAO.updateSeviceSecurity(list);
	}

	public void setRemoteDAO(IRemoteDAO remoteDAO) {
		this.remoteDAO = remoteDAO;
	}

	public Object findRemoteServiceById(String name) {
		return remoteDAO.findRemoteServiceById(name);
	}
}
