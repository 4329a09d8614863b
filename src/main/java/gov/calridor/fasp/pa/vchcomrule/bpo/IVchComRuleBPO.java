/*
 * Declares the service operations for transaction voucher merge rules: listing and condition
 * queries, bulk save, create, update and delete of rule rows, lookups of source and target voucher
 * data, and combination-rule writes keyed by a rule id. VchComRuleBPO implements it, and
 * VchComRuleTypeBO calls it to find the rules of a type.
 */
package gov.calridor.fasp.pa.vchcomrule.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.rucomitem.dto.RuComMainDTO;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface IVchComRuleBPO {
    public Collection findComRuleList() throws AppException;
    
    public Collection findComRuleByCond(String cond) throws AppException;
    
    public Collection findCombinationRuleItem(String cond) throws AppException;

    public Collection saveAll(Collection rulelist) throws AppException;

    /**
     * VchComRuleBPO receives the int argument as datasourcetypeid and passes it to the BO
     * unchanged.
     */
    public Collection createComRules(Collection rulelist, RuComMainDTO ruComMainDTO, Set scopesubruleset, int i)
        throws AppException;

    public Collection updateComRules(Collection rulelist, RuComMainDTO ruComMainDTO, Set scopesubruleset, int i)
        throws AppException;

    public void deleteComRules(Collection rulelist) throws AppException;
    
    public List findSrcVchData() throws AppException;
    
    public List findTargetVchData() throws AppException;
    
    public void createCombinationRules(int vchcomruleid, RuComMainDTO rucommain ) throws AppException; 
    
    public void updateCombinationRules(int vchcomruleid, RuComMainDTO rucommain) throws AppException; 
}
