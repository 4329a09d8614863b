/*
 * Business-layer contract for authentication records: fetch by integer id, query by a condition
 * string plus a values array, and create, update and delete of one DTO.
 */
package gov.calridor.fasp.sec.manageruser.bo;

import gov.calridor.fasp.sec.manageruser.dto.AuthenticationDTO;

import java.util.List;

public interface IAuthenticationBO {

    public AuthenticationDTO getAuthenticationByID(int authenticationID);

    public List findAuthenticationByCondition(String condition,Object[] values);

    public AuthenticationDTO createAuthentication(AuthenticationDTO authenticationDTO);

    public AuthenticationDTO updateAuthentication(AuthenticationDTO authenticationDTO);

    public void deleteAuthentication(AuthenticationDTO authenticationDTO);
}
