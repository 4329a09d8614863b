/*
 * Hibernate DAO for menu-button rows: findAll loads every MenuButtonDTO, and delete runs an HQL
 * delete and always returns 1.
 */
package gov.calridor.fasp.ca.menu;

import gov.calridor.fasp.ca.CAHibernateDAOSupport;

import java.util.List;

public class MenuButtonDAO extends CAHibernateDAOSupport implements
		IMenuButtonDAO {

	public List findAll() {

		return this.getHibernateTemplate()
				.loadAll(MenuButtonDTO.class);
	}

	public int delete(String queryString) {
		this.getHibernateTemplate().delete(queryString);
		return 1;
	}
}
