package gov.calridor.framework.dao;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Plain Hibernate DAO base (session and HibernateTemplate of the injected session factory).
 */
public abstract class DAOSupport extends HibernateDaoSupport {
}
