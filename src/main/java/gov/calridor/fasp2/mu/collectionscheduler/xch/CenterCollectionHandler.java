/*
 * Handles an incoming exchange task by reading a file identifier and a sending province from the
 * task's additional info and passing both to the collection service's XML import. The service is
 * looked up by bean name on each call. The task type and application identifiers are fixed
 * strings.
 */
package gov.calridor.fasp2.mu.collectionscheduler.xch;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.mu.collectionscheduler.service.CollectionService;
import gov.calridor.fasp2.xch.exchangeservice.dto.XCHTaskDTO;
import gov.calridor.fasp2.xch.exchangeservice.dto.XCHTaskStatusDTO;
import gov.calridor.fasp2.xch.exchangeservice.taskdic.service.IReceiveTaskDICService;

import java.io.IOException;

public class CenterCollectionHandler implements IReceiveTaskDICService {

	@Override
	public void returnTaskStatus(String guid, XCHTaskStatusDTO xchTaskStatusDTO) throws AppException {
		
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public String receiveTaskService(XCHTaskDTO xtd) throws AppException {
		CollectionService sts = (CollectionService) ServiceFactory.getBean("mu.CollecttionService");
		// Both entries must be present, because calling toString on a null value throws before any
		// import starts.
		String fileguid = xtd.getAdditionalInfo().get("file").toString();
		String sendProvince = xtd.getAdditionalInfo().get("sendprovince").toString();
		try {
			// An IOException from the import is passed on, so the caller does not receive the
			// status used on success.
			sts.importXml(fileguid, sendProvince);
		} catch (IOException e) {
			e.printStackTrace();
			// The method declares only AppException, so the checked IOException is wrapped in an
			// unchecked exception.
			throw new RuntimeException(e);
		}
		return "5";
	}

	@Override
	public String getTaskType() {
		return "dicnomr";
	}

	@Override
	public String getAppId() {
		return "fasp";
	}

}
