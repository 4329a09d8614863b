// Stand-in for the outside sign-in portal's web service interface
// org.hdht.webservice.uim.portaluser.PortalUserPortType (not served), called through a CXF proxy.
// bussysVerification answers "0" refused, "1" portal not open, "2" verified.
package org.hdht.webservice.uim.portaluser;

import javax.jws.WebService;

@WebService
public interface PortalUserPortType {
	String bussysVerification(String portalstep, String uid, String sid, String aid);
}
