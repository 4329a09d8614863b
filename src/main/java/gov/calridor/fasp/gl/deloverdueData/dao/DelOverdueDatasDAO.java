/*
 * Runs a raw update statement through the inherited Hibernate support, passing no bind parameters.
 */
package gov.calridor.fasp.gl.deloverdueData.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

public class DelOverdueDatasDAO extends CommonHibernateDAOSupport implements IDelOverdueDatasDAO {
	public void executeUpdate(String sql) throws AppException {
		this.executeUpdate(sql,null);
	}
}
