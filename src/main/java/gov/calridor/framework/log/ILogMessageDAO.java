/*
 * Data access for log entries: paged queries over a given table, key column and result class, plus
 * inserts.
 */
package gov.calridor.framework.log;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

public interface ILogMessageDAO {
	
	public PaginationDTO findLogMessage(String filter,String tablenames,String indopk,Class clazz,PaginationDTO page) throws AppException;

	public void createLogMessage(AbstractLog log);
	
}
