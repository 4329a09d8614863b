/*
 * Each method takes a beanid first, which picks the receive service to use. The other arguments
 * and the result then match that service's own calls: app id, task type, task receipt, status
 * return, and file receipt with a province code. Implementations resolve the bean themselves, so
 * callers only pass the id.
 */
package gov.calridor.fasp2.xch.exchangeservice.taskfile.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.xch.exchangeservice.dto.XCHTaskDTO;
import gov.calridor.fasp2.xch.exchangeservice.dto.XCHTaskStatusDTO;

/**
 * 按beanid调用文件接收服务的客户端
 * 
 */
public interface IReceiveTaskFileServiceClient {

	public String getAppId(String beanid);

	public String getTaskType(String beanid);

	public String receiveTaskService(String beanid, XCHTaskDTO task)
			throws AppException;

	public void returnTaskStatus(String beanid, String guid, XCHTaskStatusDTO stat)
			throws AppException;

	public abstract String receiveTaskFileService(String beanid,
			XCHTaskDTO task, String provinceCode) throws AppException;
}
