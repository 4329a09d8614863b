/*
 * Receive-side contract that adds receiveTaskFileService to IReceiveTaskService. That method takes
 * a task and a province code, returns a String and may throw AppException.
 */
package gov.calridor.fasp2.xch.exchangeservice.taskfile.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.xch.exchangeservice.dto.XCHTaskDTO;
import gov.calridor.fasp2.xch.exchangeservice.service.IReceiveTaskService;

public interface IReceiveTaskFileService extends IReceiveTaskService {

	public String receiveTaskFileService(XCHTaskDTO task, String provinceCode)
			throws AppException;

}
