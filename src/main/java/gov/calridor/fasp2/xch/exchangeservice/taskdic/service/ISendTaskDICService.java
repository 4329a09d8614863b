/*
 * Send-side contract for tasks built as XCHTaskDICDTO, which the constructor tags with the "TD"
 * prefix. sendDataService takes a new task, and four reSendTaskDICService overloads take a task
 * guid plus an optional condition string and an optional RCPConsole. Every method returns a String
 * and may throw AppException.
 */
package gov.calridor.fasp2.xch.exchangeservice.taskdic.service;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.rpcfw.termial.RCPConsole;

import gov.calridor.fasp2.xch.exchangeservice.service.ISendTaskService;
import gov.calridor.fasp2.xch.exchangeservice.taskdic.dto.XCHTaskDICDTO;

public interface ISendTaskDICService extends ISendTaskService {

	public String sendDataService(XCHTaskDICDTO taskDICDTO)
			throws AppException;

	public String reSendTaskDICService(String guid) throws AppException;

	public String reSendTaskDICService(String guid, String condition)
			throws AppException;

	public String reSendTaskDICService(String guid, RCPConsole log)
			throws AppException;

	public String reSendTaskDICService(String guid, String condition,
			RCPConsole log) throws AppException;

}
