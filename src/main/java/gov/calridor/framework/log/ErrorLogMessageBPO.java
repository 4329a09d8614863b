/*
 * Service for error log entries that delegates to LogMessageBO: queries read table t_puberrorlog
 * keyed by logid and map rows to ErrorLog, and writes pass the log through unchanged. The BO must
 * be set with setLogMessageBO before either call.
 */
package gov.calridor.framework.log;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

public class ErrorLogMessageBPO implements ILogMessageService {

	private LogMessageBO  logMessageBO;
	
	public PaginationDTO findLogMessage(String filter,PaginationDTO page) throws AppException{
		return logMessageBO.findLogMessage(filter, "t_puberrorlog", "logid", ErrorLog.class, page);
	}
	
	public void createLogMessage(AbstractLog log) throws AppException {
		logMessageBO.createLogMessage(log);
	}

	public LogMessageBO getLogMessageBO() {
		return logMessageBO;
	}

	public void setLogMessageBO(LogMessageBO logMessageBO) {
		this.logMessageBO = logMessageBO;
	}
}
