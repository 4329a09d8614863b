/*
 * Runs a native SQL query through the Hibernate session inherited from CommonHibernateDAOSupport
 * and maps each row to an entity class registered under an alias.
 */
package gov.calridor.fasp.pa.paservice.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.DBUtil;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;

public class PaServiceDAO extends CommonHibernateDAOSupport implements IPaServiceDAO{

	

	/**
	 * 说明：执行sql语句
	 * @param hsql 待执行的sql语句
	 * @param scalarName 返回实体的别名
	 * @param scalarClass 返回实体的class
	 */
	public List findByHsql(String hsql, String scalarName, Class scalarClass) throws AppException {

		// createSQLQuery treats the string as native SQL, and addEntity maps each result row to
		// scalarClass under the alias scalarName, so the list holds scalarClass instances.
		Query query = this.getSession().createSQLQuery(hsql).addEntity(scalarName, scalarClass);
		List arrDTO = null;

		try {
			arrDTO = query.list();
		} catch (HibernateException e) {
			e.printStackTrace();
			// A HibernateException raised while fetching the rows is printed and then rethrown as
			// whatever DBUtil.convertException builds from it.
			throw DBUtil.convertException(e);
		}

		return arrDTO;
	}

}
