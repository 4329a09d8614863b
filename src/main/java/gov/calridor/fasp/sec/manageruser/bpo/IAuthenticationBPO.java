/*
 * Process-layer contract for authentication records that matches IAuthenticationBO method for
 * method: fetch by integer id, query by a condition string with values, and create, update and
 * delete of one DTO.
 */
package gov.calridor.fasp.sec.manageruser.bpo;

import gov.calridor.fasp.sec.manageruser.dto.AuthenticationDTO;

import java.util.List;

public interface IAuthenticationBPO {

    public AuthenticationDTO getAuthenticationByID(int authenticationID);

    public List findAuthenticationByCondition(String condition,Object[] values);

    public AuthenticationDTO createAuthentication(AuthenticationDTO authenticationDTO);

    public AuthenticationDTO updateAuthentication(AuthenticationDTO authenticationDTO);

    public void deleteAuthentication(AuthenticationDTO authenticationDTO);
}
