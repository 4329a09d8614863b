/*
 * Service contract for one kind of log: a paged search by filter string, and creation of an entry.
 */
package gov.calridor.framework.log;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

public interface ILogMessageService {
	public PaginationDTO findLogMessage(String filter,PaginationDTO page) throws AppException;

	public void createLogMessage(AbstractLog log) throws AppException;
}
