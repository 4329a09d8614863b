/*
 * Service facade over SystemLogBO, used by FaspSystemLogHelper; each interface method forwards
 * unchanged to the injected BO.
 */
package gov.calridor.framework.log.systemlog;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

/**
 * 平台日志BPO实现
 *
 */
public class SystemLogBPO implements ISystemLogBPO {
	private SystemLogBO systemLogBO;
	
	public PaginationDTO findLogMessage(String filter, PaginationDTO page)throws AppException{
		return systemLogBO.findLogMessage(filter, page);
	}
	
	public PaginationDTO findLogMessage(int logtype, String filter, PaginationDTO page)throws AppException{
		return systemLogBO.findLogMessage(logtype, filter, page);
	}

	/**
	 * Declares AppException to match ISystemLogBPO, but the BO call it wraps declares no checked
	 * exception.
	 */
	public void createLogMessage(SystemLog log) throws AppException {
		systemLogBO.createLogMessage(log);
	}

	@Override
	public int getTableLogType(String tableCode) {
		return systemLogBO.getTableLogType(tableCode);
	}
	
	@Override
	public int getLogSeq() {
		return systemLogBO.getLogSeq();
	}
	
	public SystemLogBO getSystemLogBO() {
		return systemLogBO;
	}

	public void setSystemLogBO(SystemLogBO systemLogBO) {
		this.systemLogBO = systemLogBO;
	}


}
