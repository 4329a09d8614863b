/*
 * Data access for authentication records, built on the get, save, update, delete and find calls
 * inherited from CommonHibernateDAOSupport.
 */
package gov.calridor.fasp.sec.manageruser.dao;

import gov.calridor.fasp.sec.manageruser.dto.AuthenticationDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

public class AuthenticationDAO extends CommonHibernateDAOSupport implements IAuthenticationDAO {

    public AuthenticationDTO getAuthenticationByID(int authenticationID){
        // The int id is boxed into an Integer key for the inherited get, and the result is cast to
        // AuthenticationDTO.
        return (AuthenticationDTO)super.get(AuthenticationDTO.class,new Integer(authenticationID));
    }

    public AuthenticationDTO createAuthentication(AuthenticationDTO authenticationDTO) {
        super.save(authenticationDTO);
        // Returns the argument itself, not a new object.
        return authenticationDTO;
    }

    public AuthenticationDTO updateAuthentication(AuthenticationDTO authenticationDTO) {
        super.update(authenticationDTO);
        return authenticationDTO;
    }

    public void deleteAuthentication(AuthenticationDTO authenticationDTO) {
        super.delete(authenticationDTO);
    }

    public List findAuthenticationByCondition(String condition,Object[] values) {
        return super.find(condition,values);
    }
}
