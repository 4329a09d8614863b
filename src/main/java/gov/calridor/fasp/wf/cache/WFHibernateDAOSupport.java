/*
 * Adds create and bulk create/update names to the framework DAO base, delegating to its save,
 * saveAll and the Hibernate template.
 */
package gov.calridor.fasp.wf.cache;

import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.Collection;

public class WFHibernateDAOSupport extends CommonHibernateDAOSupport {
	public void create(Object entity) {
		super.save(entity);
	}
	public void updateAll(Collection entities){
		getHibernateTemplate().saveOrUpdateAll(entities);
	}
	public void createAll(Collection entities) {
		super.saveAll(entities);
	}    
}
