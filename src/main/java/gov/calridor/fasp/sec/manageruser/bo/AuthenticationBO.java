/*
 * Business layer for authentication records that hands every call straight to an injected
 * IAuthenticationDAO and adds no checks or changes of its own. The DAO must be set through the
 * setter before use. Each method returns whatever the DAO returns, so the same DTO or list reaches
 * the caller.
 */
package gov.calridor.fasp.sec.manageruser.bo;

import gov.calridor.fasp.sec.manageruser.dao.IAuthenticationDAO;
import gov.calridor.fasp.sec.manageruser.dto.AuthenticationDTO;

import java.util.List;

public class AuthenticationBO implements IAuthenticationBO {

    /**
     * Stays null until setAuthenticationDAO is called, so any method called before then throws
     * NullPointerException.
     */
    private IAuthenticationDAO authenticationDAO;

    public IAuthenticationDAO getAuthenticationDAO() {
        return authenticationDAO;
    }

    public void setAuthenticationDAO(IAuthenticationDAO authenticationDAO) {
        this.authenticationDAO = authenticationDAO;
    }

    public AuthenticationDTO getAuthenticationByID(int authenticationID){
       return authenticationDAO.getAuthenticationByID(authenticationID);
    }

    public AuthenticationDTO createAuthentication(AuthenticationDTO authenticationDTO) {
        return authenticationDAO.createAuthentication(authenticationDTO);
    }

    public AuthenticationDTO updateAuthentication(AuthenticationDTO authenticationDTO) {
        return authenticationDAO.updateAuthentication(authenticationDTO);
    }

    public void deleteAuthentication(AuthenticationDTO authenticationDTO) {
        authenticationDAO.deleteAuthentication(authenticationDTO);
    }

    public List findAuthenticationByCondition(String condition, Object[] values) {
        return authenticationDAO.findAuthenticationByCondition(condition, values);
    }
}
