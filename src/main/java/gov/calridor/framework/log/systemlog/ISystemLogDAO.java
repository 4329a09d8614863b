/*
 * Storage contract for SystemLog rows: inserting them, paged lookup, per-table log-type settings
 * and the log id sequence.
 */
package gov.calridor.framework.log.systemlog;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

public interface ISystemLogDAO 
{
	public void  createLogMessage(SystemLog log);
	
	public PaginationDTO findLogMessage(int logtype, String filter, PaginationDTO page)throws AppException;
	
	public PaginationDTO findLogMessage(String filter, PaginationDTO page)throws AppException;

	public int getTableLogType(String tableCode);
	
	public int getLogSeq();
}
