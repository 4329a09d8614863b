/*
 * Stores big cash rule records through inherited Hibernate helpers: batch save, batch delete, a
 * query listing every stored rule, and item-by-item update. Create and update hand back the same
 * list they were given.
 */
package gov.calridor.fasp.rule.bigcashrule.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.bigcashrule.dto.BigCashRuleDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.Iterator;
import java.util.List;

public class BigCashRuleDAO extends CommonHibernateDAOSupport implements
		IBigCashRuleDAO {

	public List createBigCashRules(List bigCashRules) throws AppException {
			saveAll(bigCashRules);
			return bigCashRules;
		
	}

	public void deleteBigCashRules(List bigCashRules) throws AppException {
			deleteAll(bigCashRules);
		
	}

	public List findAllBigCashRules() throws AppException {
		// HQL with no where clause, so every stored rule row is loaded.
		String queryHQL = "from BigCashRuleDTO";
		return find(queryHQL);
	}

	public List updateBigCashRules(List bigCashRules) throws AppException {
			Iterator t =bigCashRules.iterator();
			while(t.hasNext()){
				// A non-BigCashRuleDTO element throws ClassCastException after earlier elements
				// were already updated.
				update((BigCashRuleDTO)t.next());
			}
			return bigCashRules;
		
	}


}
