/*
 * Process layer for authentication records that sits above IAuthenticationBO and passes each call
 * down unchanged, and the BO in turn passes it to the DAO. Callers get back exactly what the BO
 * returns. Nothing is checked or caught here.
 */
package gov.calridor.fasp.sec.manageruser.bpo;

import gov.calridor.fasp.sec.manageruser.bo.IAuthenticationBO;
import gov.calridor.fasp.sec.manageruser.dto.AuthenticationDTO;

import java.util.List;

public class AuthenticationBPO implements IAuthenticationBPO {

    /**
     * Injected through setAuthenticationBO, and until then every method throws
     * NullPointerException.
     */
    private IAuthenticationBO authenticationBO;

    public IAuthenticationBO getAuthenticationBO() {
        return authenticationBO;
    }

    public void setAuthenticationBO(IAuthenticationBO authenticationBO) {
        this.authenticationBO = authenticationBO;
    }

    public AuthenticationDTO getAuthenticationByID(int authenticationID){
        return authenticationBO.getAuthenticationByID(authenticationID);
    }

    public AuthenticationDTO createAuthentication(AuthenticationDTO authenticationDTO) {
        return authenticationBO.createAuthentication(authenticationDTO);
    }

    public AuthenticationDTO updateAuthentication(AuthenticationDTO authenticationDTO) {
        return authenticationBO.updateAuthentication(authenticationDTO);
    }

    public void deleteAuthentication(AuthenticationDTO authenticationDTO) {
        authenticationBO.deleteAuthentication(authenticationDTO);
    }

    /**
     * The condition and values pass through untouched, so their format is whatever the DAO's find
     * accepts.
     */
    public List findAuthenticationByCondition(String condition, Object[] values) {
        return authenticationBO.findAuthenticationByCondition(condition, values);
    }

}
