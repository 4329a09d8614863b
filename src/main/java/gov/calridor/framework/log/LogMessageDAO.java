/*
 * Writes log records and reads them back a page at a time. Both methods hand their work to the
 * shared Hibernate DAO base class.
 */
package gov.calridor.framework.log;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.PaginationDTO;

public class LogMessageDAO extends CommonHibernateDAOSupport implements ILogMessageDAO {

	public void createLogMessage(AbstractLog log) {
		this.save(log);
		// Flushing right after save pushes the insert to the database now, rather than at the end
		// of the session.
		this.flush();
	}

	public PaginationDTO findLogMessage(String filter, String tableName,
			String orderColumn, Class dtoClass, PaginationDTO page)
			throws AppException {
		return super.findPageBySql(null, filter, page,
				tableName, orderColumn, dtoClass);
	}

}
