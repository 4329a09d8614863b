/*
 * Persists one entity through the inherited Hibernate DAO save method.
 */
package gov.calridor.fasp.dm.migration.importer;

import gov.calridor.framework.dao.CommonHibernateDAOSupport;

public class ImporterDAO extends CommonHibernateDAOSupport {
	public void saveEntity(Object entity) {
		this.save(entity);
	}
}
