/*
 * Persistence contract for VchComRuleDTO rows, implemented with Hibernate by VchComRuleDAO. It
 * covers whole-table and condition queries, lookup by id, batch save, update and delete, plus
 * per-item update and delete.
 */
package gov.calridor.fasp.pa.vchcomrule.dao;

import gov.calridor.fasp.pa.vchcomrule.dto.VchComRuleDTO;

import java.util.Collection;

public interface IVchComRuleDAO {
    public Collection findComRuleList() ;
    
    public VchComRuleDTO findVchComruleByID(int vchcomid) ;
    
    public Collection findComRuleByCond(String cond) ;

    public Collection saveAll(Collection rulelist, int vchtypeid);

    public Collection createComRules(Collection rulelist);

    public Collection updateComRules(Collection rulelist);
    
    public void update(Object item);
    
    /**
     * In VchComRuleDAO, only type 1 writes scoperuleid before the row is saved.
     */
    public void updateComRules(int vchcomruleid, int scoperuleid, int type);

    public void deleteComRules(Collection rulelist);

    public void delete(Object item);
    
    public Collection findSrcObjects();
    
    public Collection findTargetObjects();

}
