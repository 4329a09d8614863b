/*
 * Province-side exchange handler for app "fasp" and task type "dicnomr". When a task arrives, it
 * reads the target province from the task and has DataSendService build, upload and dispatch the
 * table package. Status callbacks are accepted and ignored.
 */
package gov.calridor.fasp2.dicnorm.receive.service;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dicnorm.receive.receiveinterface.IDataProvinceHandler;
import gov.calridor.fasp2.xch.exchangeservice.dto.XCHTaskDTO;
import gov.calridor.fasp2.xch.exchangeservice.dto.XCHTaskStatusDTO;

public class DataProvinceHandler implements IDataProvinceHandler {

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
		DataSendService sts = (DataSendService) ServiceFactory.getBean("fasp2.dictablecollection.xch.sendservice");
		// The key here is camel-case "sendProvince", and a task without it fails with a
		// NullPointerException from toString.
		String sendProvince = xtd.getAdditionalInfo().get("sendProvince").toString();
		sts.sendService(sendProvince);
		// Reports "5", the success code, once sendService has sent the package.
		return "5";
	}
}
