/*
 * Business object for business log records: it forwards page queries and inserts to the injected
 * ILogMessageDAO, which setLogMessageDAO must supply before any other call.
 */
package gov.calridor.framework.log;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogMessageBO {
	private ILogMessageDAO logMessageDAO;

	public PaginationDTO findLogMessage(String filter, String tableName,
			String orderColumn, Class dtoClass, PaginationDTO page)
			throws AppException {
		return logMessageDAO.findLogMessage(filter, tableName, orderColumn, dtoClass, page);
	}

	/**
	 * Unlike LogHelper.log, this stores the record at once through the DAO instead of writing it
	 * to log4j; bill type and bill id are stored as empty strings.
	 */
	public void log(final String function, final String message){
		Date date = new Date();
		String dateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);

		BusinessLog bLog = new BusinessLog();

		bLog.setUsername(new StringBuilder(String.valueOf(SecureUtil.getCurrentUser()
				.getUserid())).toString());
		bLog.setFunctionname(function);
		bLog.setBilltype("");
		bLog.setBillid("");
		bLog.setMessage(message);
		bLog.setDatetime(dateStr);
		createLogMessage(bLog);
	}

	public void createLogMessage(AbstractLog log) {
		logMessageDAO.createLogMessage(log);
	}

	public ILogMessageDAO getLogMessageDAO() {
		return logMessageDAO;
	}

	public void setLogMessageDAO(ILogMessageDAO logMessageDAO) {
		this.logMessageDAO = logMessageDAO;
	}

}
