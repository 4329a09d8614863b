package gov.calridor.framework.dao;

import java.util.Collection;
import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Plain Hibernate DAO base (session and HibernateTemplate of the injected session factory), with
 * the IDAOSupport operations on that template.
 */
public abstract class DAOSupport extends HibernateDaoSupport {

	public List find(String query) {
		return getHibernateTemplate().find(query);
	}

	public List find(String query, Object value) {
		return getHibernateTemplate().find(query, value);
	}

	public List find(String query, Object[] values) {
		return getHibernateTemplate().find(query, values);
	}

	public void create(Object obj) {
		getHibernateTemplate().save(obj);
	}

	public void delete(Object obj) {
		getHibernateTemplate().delete(obj);
	}

	public void update(Object obj) {
		getHibernateTemplate().update(obj);
	}

	public void deleteAll(Collection collects) {
		getHibernateTemplate().deleteAll(collects);
	}

	public void updateAll(Collection collects) {
		getHibernateTemplate().saveOrUpdateAll(collects);
	}

	/** This base knows no entity class to list. */
	public List findAll() {
		throw new UnsupportedOperationException("findAll: no entity class");
	}

	public void createAll(Collection collects) {
		for (Object obj : collects) {
			getHibernateTemplate().save(obj);
		}
	}
}
