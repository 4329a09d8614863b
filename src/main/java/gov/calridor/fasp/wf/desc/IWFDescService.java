/*
 * Declares the workflow permission service: refreshing the step and action caches for an operator
 * and a role, and copying one role's permission records to another role.
 */
package gov.calridor.fasp.wf.desc;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.UserDTO;

public interface IWFDescService {
    /**
     * 将用户访问过的步骤定义和动作定义放入缓存，用来判断权限
     * 
     * @param operator
     * @param role
     */
    void fulshStepDescCache(UserDTO operator, RoleDTO role);

    /**
     * 将用户访问过的步骤定义和动作定义放入缓存，用来判断权限
     * 
     * @param operator
     * @param role
     */
    void fulshActionCache(UserDTO operator, RoleDTO role);

    void copyPermissionDescDTO(RoleDTO oldRoleDTO, RoleDTO newRoleDTO)
            throws AppException;
}
