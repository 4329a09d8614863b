/*
 * Implements the exchange callbacks for general-ledger send/receive tasks. It supplies the app id
 * and task type that SendService stamps on outgoing tasks. receiveTaskFileService records a task's
 * receipt for a province code through SendReceiveBO. The status callbacks and receiveTaskService
 * do nothing.
 */
package gov.calridor.fasp2.gl.sendreceive.service;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.table.service.ISetPackagesService;
import gov.calridor.fasp2.xch.exchangeservice.dto.XCHTaskDTO;
import gov.calridor.fasp2.xch.exchangeservice.dto.XCHTaskStatusDTO;
import gov.calridor.fasp2.xch.exchangeservice.taskfile.dto.XCHTaskFileStatusDTO;
import gov.calridor.fasp2.xch.exchangeservice.taskfile.service.IReceiveTaskFileService;

import java.util.Map;

public class GLReceiveTaskFileServiceImp implements IReceiveTaskFileService {

	private IReceive sendReceiveBO;

	public IReceive getSendReceiveBO() {
		// Looks the bean up from ServiceFactory on every call instead of caching it.
		return (IReceive) ServiceFactory.getBean("fasp2.gl.sendreceive.service.SendReceiveBO");
	}

	public void returnTaskFileStatus(String taskguid,
			XCHTaskFileStatusDTO xchTaskFileStatusDTO) throws AppException {

	}

	@Override
	public String getAppId(){
		return "fasp";
	}
	
	
	@Override
	public String getTaskType(){
		return "fasp_sendReceive";
	}
	
	@Override
	public String receiveTaskService(XCHTaskDTO xchTaskDTO) throws AppException {
		return null;
	}

	@Override
	public void returnTaskStatus(String guid,
			XCHTaskStatusDTO xchTaskStatusDTO) throws AppException {		
		
	}

	@Override
	public String  receiveTaskFileService(XCHTaskDTO xchTaskDTO, String provinceCode) throws AppException {
		System.out.println("=====provinceCode=" +provinceCode);
		ISetPackagesService sps = (ISetPackagesService)ServiceFactory.getBean("fasp2.dictable.setpackagesservice");
		Map m = xchTaskDTO.getAdditionalInfo();
		Map itionalInfo = (Map)m.get("itionalInfo");
		// Sets the data partition from the year SendService put in the "itionalInfo" map and from
		// the receiving province, before the database write. A missing year makes toString throw.
		sps.setPartitionConditions(itionalInfo.get("year").toString(), provinceCode);
			getSendReceiveBO().updateSrdatasub(xchTaskDTO ,provinceCode);
		return "";
	}
}
