/*
 * Exposes workflow permission operations by forwarding each call to an injected business object.
 * Permission copying goes to WfDescBO, action-cache refresh to ActionDescBO and step-cache refresh
 * to StepDescBO. The dependencies arrive through setters and must be set before the matching
 * method runs, because no method checks them for null. Apart from these references it keeps no
 * state of its own.
 */
package gov.calridor.fasp.wf.desc;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.wf.action.ActionDescBO;
import gov.calridor.fasp.wf.action.ConditionRuleCfgBO;
import gov.calridor.fasp.wf.step.StepDescBO;

public class WFDescService implements IWFDescService {
    private WfDescBO wfDescBO;

    private StepDescBO stepDescBO;

    private ActionDescBO actionDescBO;

    private ConditionRuleCfgBO conditionRuleCfgBO;

    /**
     * @param actionDescBO
     *            the actionDescBO to set
     */
    public void setActionDescBO(ActionDescBO actionDescBO) {
        this.actionDescBO = actionDescBO;
    }

    /**
     * @param conditionRuleCfgBO
     *            the conditionRuleCfgBO to set
     */
    public void setConditionRuleCfgBO(ConditionRuleCfgBO conditionRuleCfgBO) {
        this.conditionRuleCfgBO = conditionRuleCfgBO;
    }

    /**
     * @param stepDescBO
     *            the stepDescBO to set
     */
    public void setStepDescBO(StepDescBO stepDescBO) {
        this.stepDescBO = stepDescBO;
    }

    /**
     * @param wfDescBO
     *            the wfDescBO to set
     */
    public void setWfDescBO(WfDescBO wfDescBO) {
        this.wfDescBO = wfDescBO;
    }

    @Override
    public void copyPermissionDescDTO(RoleDTO oldRoleDTO, RoleDTO newRoleDTO)
            throws AppException {
        // The copy and the cache flush both happen in WfDescBO, which recreates each of the old
        // role's permission rows under the new role's id.
        this.wfDescBO.copyPermissionDescDTO(oldRoleDTO, newRoleDTO);
    }

    /**
     * 将用户访问过的步骤定义和动作定义放入缓存，用来判断权限
     * 
     * @param operator
     * @param role
     */
    @Override
    public void fulshActionCache(UserDTO operator, RoleDTO role) {
        actionDescBO.fulshActionCache(operator, role);
    }

    /**
     * 将用户访问过的步骤定义和动作定义放入缓存，用来判断权限
     * 
     * @param operator
     * @param role
     */
    @Override
    public void fulshStepDescCache(UserDTO operator, RoleDTO role) {
        stepDescBO.fulshStepDescCache(operator, role);
    }

}
