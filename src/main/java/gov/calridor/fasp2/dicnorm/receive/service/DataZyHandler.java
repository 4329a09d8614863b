/*
 * Receiving-side exchange handler for app "fasp" and task type "dicnomr". From each task's
 * additional info it takes the sending province and the uploaded file guid. It then hands both to
 * DataReceiveService.creatAndUpdateTables. Status callbacks are ignored.
 */
package gov.calridor.fasp2.dicnorm.receive.service;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dicnorm.receive.receiveinterface.IDataZyHandler;
import gov.calridor.fasp2.xch.exchangeservice.dto.XCHTaskDTO;
import gov.calridor.fasp2.xch.exchangeservice.dto.XCHTaskStatusDTO;

public class DataZyHandler implements IDataZyHandler {

	@Override
	public String getAppId() {
		return "fasp";
	}

	@Override
	public String getTaskType() {
		return "dicnomr";
	}

	@Override
	public void returnTaskStatus(String guid, XCHTaskStatusDTO xchTaskStatusDTO) throws AppException {

	}

	@Override
	public String receiveTaskService(XCHTaskDTO xtd) throws AppException {
		DataReceiveService sts = (DataReceiveService) ServiceFactory.getBean("fasp2.dictablecollection.xch.receiveservice");
		// 任务详细map
		String sendProvince = xtd.getAdditionalInfo().get("sendprovince").toString();
		String fileGuid = xtd.getAdditionalInfo().get("file").toString();
		try {
			sts.creatAndUpdateTables(fileGuid, sendProvince);
		} catch (Exception e) {
			e.printStackTrace();
			// AppException passes through unchanged, and any other exception is wrapped in
			// RuntimeException to fit the declared signature.
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw new RuntimeException(e);
		}
		// Returns "5", the success code, once the import above has completed.
		return "5";
	}

}
