package gov.calridor.fasp2.xch.exchangeservice.service.impl;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.xch.core.bo.XCHRecieve;
import gov.calridor.fasp2.xch.core.handler.IXCHDataHandler;
import gov.calridor.fasp2.xch.exchangeservice.dto.XCHTaskDTO;
import gov.calridor.fasp2.xch.exchangeservice.service.IReceiveTaskService;
import gov.calridor.fasp2.xch.exchangeservice.taskfile.service.IReceiveTaskFileService;
import gov.calridor.fasp2.xch.exchangeservice.taskfile.service.client.ReceiveTaskFileCilent;

import java.io.Serializable;
import java.util.Map;

/**
 * The receive side of an exchange task (key "xch.task.receive"): the task's bean, of the task's
 * type, handles it (a file-task bean for the receiving finance code); its answer is the status
 * code, "5" (received) when it gives none.
 */
public class TaskReceiveHandler implements IXCHDataHandler {

	public Serializable handlerData(XCHRecieve data) throws Exception {
		Map<String, Object> message = (Map<String, Object>) data.getObject();
		XCHTaskDTO task = (XCHTaskDTO) message.get("task");
		String province = (String) message.get("province");
		Object bean = ServiceFactory.getBean(task.getBeanId());
		if (!(bean instanceof IReceiveTaskService))
			throw new AppException("11070000", task.getBeanId() + "不是交换任务的接收服务");
		IReceiveTaskService receiver = (IReceiveTaskService) bean;
		if (receiver.getTaskType() != null && !receiver.getTaskType().equals(task.getTaskType()))
			throw new AppException("11070000", task.getBeanId() + "不接收" + task.getTaskType() + "类型的任务");
		String code;
		if (bean instanceof IReceiveTaskFileService)
			code = new ReceiveTaskFileCilent().receiveTaskFileService(task.getBeanId(), task, province);
		else
			code = receiver.receiveTaskService(task);
		return code == null || code.length() == 0 ? LocalSendTaskService.STATUS_SUCCESS : code;
	}
}
