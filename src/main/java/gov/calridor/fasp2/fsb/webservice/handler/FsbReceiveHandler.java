/*
 * Answers an incoming "fsbweb" XCH task for app "fasp": it downloads the task's single request
 * file, hands its stream to the pub XCH service to produce a reply XML, and sends that reply back
 * through WebUtil.backFudsFile on a separate thread with the task's "webguid" value and province
 * code. receiveTaskFileService delegates to receiveTaskService, so both entry points behave the
 * same.
 */
package gov.calridor.fasp2.fsb.webservice.handler;

import com.zenmelin.businessframework.common.fudsclient.impl.FUDSFile;
import com.zenmelin.businessframework.common.fudsclient.service.IFUDSService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fsb.webservice.service.IPubXCHService;
import gov.calridor.fasp2.fsb.webservice.util.WebUtil;
import gov.calridor.fasp2.xch.exchangeservice.dto.XCHTaskDTO;
import gov.calridor.fasp2.xch.exchangeservice.dto.XCHTaskStatusDTO;

import java.io.InputStream;
import java.util.List;

public class FsbReceiveHandler implements IFsbReceiveService {

	@Override
	public String getAppId() {
		return "fasp";
	}

	@Override
	public String getTaskType() {
		return "fsbweb";
	}

	@Override
	public String receiveTaskService(final XCHTaskDTO xchTaskDTO)
			throws AppException {
		String fileGuid = null;
		try {
			@SuppressWarnings("unchecked")
			List<String> fileList = (List<String>) xchTaskDTO.getMessageInfo();
			// Same single-file rule as in FsbBackHandler: anything but one entry raises
			// AppException.
			if (fileList == null || fileList.size() != 1) {
				throw new Exception();
			}
			fileGuid = fileList.get(0);
		} catch (Exception e1) {
			throw new AppException("", "FSB通过XCH发送的数据接收时出错 xchTaskDto:"
					+ xchTaskDTO);
		}
		final String webguid = (String) xchTaskDTO.get("webguid");
		IFUDSService service = (IFUDSService) ServiceFactory
				.getBean("fuds.service");
		FUDSFile fudsFile = service.downloadFiles(null, fileGuid);
		InputStream in = fudsFile.getInputStream();
		IPubXCHService pubXCHService = (IPubXCHService) ServiceFactory
				.getBean("fasp2.fsb.pubxchservice");
		// doXCH runs on the calling thread, so the task callback waits for the reply XML to be
		// built; only the write-back is deferred.
		final String returnXML = pubXCHService.doXCH(in);
		System.out.println("++++++++++接收方查询到 数据信息++++++++");
		// 另起线程写回信息
		(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// An AppException here is only printed, since receiveTaskService may already
					// have returned null and cannot report it.
					WebUtil.backFudsFile(webguid, returnXML,
							xchTaskDTO.getProvinceCode());
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
		})).start();

		return null;
	}

	@Override
	public void returnTaskStatus(String guid, XCHTaskStatusDTO xchTaskStatusDTO)
			throws AppException {

	}

	@Override
	public String receiveTaskFileService(XCHTaskDTO xchTaskDTO,
			String provinceCode) throws AppException {
		// The provinceCode argument is not used; the write-back thread takes the province from the
		// task itself.
		return receiveTaskService(xchTaskDTO);
	}

}
