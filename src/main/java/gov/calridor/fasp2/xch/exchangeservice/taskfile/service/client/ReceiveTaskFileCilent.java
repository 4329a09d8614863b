/*
 * Forwards each receive-task-file call to an IReceiveTaskFileService that it looks up by bean id
 * through ServiceFactory on every call, keeping no reference of its own. The beanid argument picks
 * the target service, and the remaining arguments pass through unchanged.
 */
package gov.calridor.fasp2.xch.exchangeservice.taskfile.service.client;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.xch.exchangeservice.dto.XCHTaskDTO;
import gov.calridor.fasp2.xch.exchangeservice.dto.XCHTaskStatusDTO;
import gov.calridor.fasp2.xch.exchangeservice.taskfile.service.IReceiveTaskFileService;
import gov.calridor.fasp2.xch.exchangeservice.taskfile.service.IReceiveTaskFileServiceClient;

/**
 * 通过ServiceFactory获取bean的客户端
 * 
 */
public class ReceiveTaskFileCilent implements IReceiveTaskFileServiceClient {

	@Override
	public String getAppId(String beanid) {
		return getBean(beanid).getAppId();
	}

	@Override
	public String getTaskType(String beanid) {
		return getBean(beanid).getTaskType();
	}

	@Override
	public String receiveTaskService(String beanid, XCHTaskDTO task)
			throws AppException {
		return getBean(beanid).receiveTaskService(task);
	}

	@Override
	public void returnTaskStatus(String beanid, String guid, XCHTaskStatusDTO stat)
			throws AppException {
		getBean(beanid).returnTaskStatus(guid, stat);
	}

	/**
	 * The cast assumes the bean for this id implements IReceiveTaskFileService; a bean of any
	 * other type makes it throw ClassCastException.
	 */
	private IReceiveTaskFileService getBean(String beanid) {
		return (IReceiveTaskFileService) ServiceFactory
				.getBean(beanid);
	}

	@Override
	public String receiveTaskFileService(String beanid, XCHTaskDTO task,
			String provinceCode) throws AppException {
		return getBean(beanid).receiveTaskFileService(task, provinceCode);
	}
}
