package gov.calridor.fasp.gl.ctrlrule.dao;

import gov.calridor.fasp.gl.ctrlrule.dto.CtrlRuleDTO;

import java.util.List;

/**
 * The interface the dao belonged to CTRLRULE.
 */
public interface ICtrlRuleDAO {

    /**
     * This method is used to get ctrl rule list.
     * @return List
     */
    public List findAllCtrlRules();

    /**
     * This method is used to create ctrlrule.
     * @param ctrlRule
     * @return CtrlRuleDTO
     */
    public CtrlRuleDTO createCtrlRule(CtrlRuleDTO ctrlRule);

    /**
     * This method is used to update ctrlrule.
     * @param ctrlRule
     * @return CtrlRuleDTO
     */
    public CtrlRuleDTO updateCtrlRule(CtrlRuleDTO ctrlRule);

    /**
     * This method is used to delete ctrlrule.
     * @param ctrlRule
     */
    public void deleteCtrlRule(CtrlRuleDTO ctrlRule);

    /**
     * This method is used to findCtrlRuleByPK.
     * @param ctrlRule
     * @return CtrlRuleDTO
     */
    public CtrlRuleDTO findCtrlRuleByPK(CtrlRuleDTO ctrlRule);

}
