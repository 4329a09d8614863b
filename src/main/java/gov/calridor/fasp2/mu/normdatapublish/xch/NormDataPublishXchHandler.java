/*
 * Receives "munorm" tasks from the data exchange for the "fasp" application and imports the
 * transferred data-standard file into a given version. receiveTaskService reads the file guid and
 * version from the task's additional info and passes them to a publish service looked up by bean
 * name when the handler is created; the returned string reports the outcome to the exchange.
 */
package gov.calridor.fasp2.mu.normdatapublish.xch;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.mu.datainfopublish.DataInfoPublishService;
import gov.calridor.fasp2.xch.exchangeservice.dto.XCHTaskDTO;
import gov.calridor.fasp2.xch.exchangeservice.dto.XCHTaskStatusDTO;
import gov.calridor.fasp2.xch.exchangeservice.taskdic.service.IReceiveTaskDICService;

import java.util.Map;

@SuppressWarnings("serial")
public class NormDataPublishXchHandler implements IReceiveTaskDICService {
	/**
	 * Fetched once per handler instance, at construction, from ServiceFactory under this bean
	 * name.
	 */
	private DataInfoPublishService publishService =(DataInfoPublishService)ServiceFactory.getBean("mu.datainfopublish.service");
	@Override
	public void returnTaskStatus(String guid, XCHTaskStatusDTO xchTaskStatusDTO)
			throws AppException {
	}

	@SuppressWarnings("unchecked")
	@Override
	public String receiveTaskService(XCHTaskDTO xtd) throws AppException {
		// Any failure is printed and answered with the exchange's failure status "4".
		try {
			Map<String, Object> map = xtd.getAdditionalInfo();
			// Both entries are cast to String, so a value of another type throws
			// ClassCastException, which the catch turns into "4".
			String fileguid = (String) map.get("file");
			String version = (String) map.get("version");
			publishService.importXmlAll(fileguid,version);
		} catch (Exception e) {
			e.printStackTrace();
			return "4";
		}
		// Returns "5" once the import has succeeded.
		return "5";
	}
	private void dolog(String version, String fileguid, String taskguid){
	}
	@Override
	public String getAppId() {
		return "fasp";
	}

	@Override
	public String getTaskType() {
		return "munorm";
	}
}
