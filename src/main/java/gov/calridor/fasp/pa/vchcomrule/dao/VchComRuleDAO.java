/*
 * Reads and writes VchComRuleDTO records through the Hibernate template inherited from
 * CommonHibernateDAOSupport. Queries are HQL strings over the mapped entity name. Batch writes
 * hand the whole collection to saveOrUpdateAll or deleteAll, and the collection-based write
 * methods return the same collection they received.
 */
package gov.calridor.fasp.pa.vchcomrule.dao;

import gov.calridor.fasp.pa.vchcomrule.dto.VchComRuleDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.Collection;
import java.util.Iterator;

public class VchComRuleDAO extends CommonHibernateDAOSupport implements IVchComRuleDAO {

    public Collection findComRuleList() {
        return getHibernateTemplate().find("from VchComRuleDTO");
    }
    
    public Collection findComRuleByCond(String cond) {
        // The caller's text is appended after where, so property references must use the alias cr;
        // for example cond "cr.status = 1" gives from VchComRuleDTO cr where cr.status = 1.
        return getHibernateTemplate().find("from VchComRuleDTO cr where " + cond);
    }

    public Collection saveAll(Collection rulelist, int vchtypeid) {
        getHibernateTemplate().saveOrUpdateAll(rulelist);
        return rulelist;
    }

    public Collection createComRules(Collection rulelist) {
        getHibernateTemplate().saveOrUpdateAll(rulelist);
        return rulelist;
    }

    public Collection updateComRules(Collection rulelist) {
        // Updates one record at a time through the inherited update call; every element must be a
        // VchComRuleDTO or the cast throws.
        Iterator ite = rulelist.iterator();
        while (ite.hasNext()) {
            VchComRuleDTO comrule = (VchComRuleDTO) ite.next();
            update(comrule);
        }
        return rulelist;
    }
    
    public void updateComRules(int vchcomruleid, int scoperuleid, int type) {
        VchComRuleDTO comrule = (VchComRuleDTO) getHibernateTemplate().get(VchComRuleDTO.class, new Integer(vchcomruleid));
        // only type 1 carries a scope rule id
        if(type==1)
        	comrule.setScoperuleid(new Integer(scoperuleid));
        // For any type other than 1 the loaded record is written back unchanged.
        getHibernateTemplate().saveOrUpdate(comrule);
    }

    public void deleteComRules(Collection rulelist) {
        getHibernateTemplate().deleteAll(rulelist);
    }
    
    public Collection findSrcObjects() {
        return null;
    }

    public Collection findTargetObjects() {
        return null;
    }

    public VchComRuleDTO findVchComruleByID(int vchcomid) {
        return (VchComRuleDTO) get(VchComRuleDTO.class, new Integer(vchcomid) ,null);
    }

}
