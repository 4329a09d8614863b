/*
 * Implements IRemoteService by passing each call unchanged to an injected RemoteBO, which passes
 * it on to the DAO. The update methods return whatever list the DAO gives back for the list they
 * were given.
 */
package gov.calridor.fasp.sec.remote.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.sec.remote.bo.RemoteBO;

import java.util.List;

public class RemoteBPO implements IRemoteService {

    /**
     * Typed as the concrete RemoteBO, not an interface. It is null until setRemoteBO runs, and
     * calls made before then throw NullPointerException.
     */
    private RemoteBO remoteBO;

    public void setRemoteBO(RemoteBO remoteBO)
    {
        this.remoteBO = remoteBO;
    }

    public List findAllRemoteService()  throws AppException  {
        return remoteBO.findAllRemoteService();
    }

    public List updateRemoteService(List list)  throws AppException  {
        return remoteBO.updateRemoteService(list);
    }

    public List updateSeviceSecurity(List list)  throws AppException {
    	return remoteBO.updateSeviceSecurity(list);
    }
    public List findAllServiceSecurity() throws AppException
    {
    	return remoteBO.findAllServiceSecurity();
    }
    public Object findRemoteServiceById(java.lang.String name)throws  AppException {
        return remoteBO.findRemoteServiceById(name);
    }

}
