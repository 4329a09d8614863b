/*
 * Adds create, createAll and updateAll on top of the framework's Hibernate DAO base, passing each
 * call to save, saveAll or the template's saveOrUpdateAll.
 */
package gov.calridor.fasp.ca;

import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.Collection;

public class CAHibernateDAOSupport extends CommonHibernateDAOSupport {
	public void create(Object entity) {
		super.save(entity);
	}

	public void updateAll(final Collection entities) {
		super.getHibernateTemplate().saveOrUpdateAll(entities);
	}

	public void createAll(final Collection entities) {
		super.saveAll(entities);
	}
}
