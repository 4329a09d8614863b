/*
 * Business layer for system logs that passes each query, insert and sequence call unchanged to the
 * injected ISystemLogDAO; setSystemLogDAO must run before any of them.
 */
package gov.calridor.framework.log.systemlog;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

public class SystemLogBO {
	private ISystemLogDAO systemLogDAO;

	public PaginationDTO findLogMessage(String filter, PaginationDTO page)throws AppException{
		return systemLogDAO.findLogMessage(filter, page);
	}
	
	public PaginationDTO findLogMessage(int logtype, String filter, PaginationDTO page)throws AppException{
		return systemLogDAO.findLogMessage(logtype, filter, page);
	}
	
	public int getTableLogType(String tableCode){
		return systemLogDAO.getTableLogType(tableCode);
	}
	
	public void createLogMessage(SystemLog log) {
		systemLogDAO.createLogMessage(log);
	}

	public ISystemLogDAO getSystemLogDAO() {
		return systemLogDAO;
	}

	public void setSystemLogDAO(ISystemLogDAO systemLogDAO) {
		this.systemLogDAO = systemLogDAO;
	}
	
	/**
	 * Each call draws a new value from the database sequence, so calling it just to look at the
	 * value uses up an id.
	 */
	public int getLogSeq(){
		return systemLogDAO.getLogSeq();
	}

}
