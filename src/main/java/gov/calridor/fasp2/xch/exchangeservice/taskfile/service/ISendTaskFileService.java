/*
 * Extends the inherited send-task contract with one call that sends a task-file DTO and four
 * resend overloads keyed by a GUID string; each returns a String and may throw AppException.
 */
package gov.calridor.fasp2.xch.exchangeservice.taskfile.service;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.rpcfw.termial.RCPConsole;

import gov.calridor.fasp2.xch.exchangeservice.service.ISendTaskService;
import gov.calridor.fasp2.xch.exchangeservice.taskfile.dto.XCHTaskFileDTO;

public interface ISendTaskFileService extends ISendTaskService {

	public String sendDataService(XCHTaskFileDTO taskFileDTO)
			throws AppException;

	public String reSendTaskFileService(String guid) throws AppException;

	public String reSendTaskFileService(String guid, String condition)
			throws AppException;

	public String reSendTaskFileService(String guid, RCPConsole log)
			throws AppException;

	/**
	 * Widest overload: the other three resend methods take a subset of these arguments.
	 */
	public String reSendTaskFileService(String guid, String condition,
			RCPConsole log) throws AppException;

}
