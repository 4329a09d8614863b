/*
 * Contract for saving a whole list of log entries in one call.
 */
package gov.calridor.fasp.nxch.server.dao;

import java.util.List;

public abstract interface IMessageLogDAO {
	/**
	 * 日志记录
	 * @param logs
	 */
	public abstract void saveLog(List logs);
}
