/*
 * Handles a web service call that arrives through XCH from another province. It reads the target
 * app, service, method and params from the task's additional info and makes the remote call
 * through the pub XCH service for the first target province. On a new thread, the result's text is
 * uploaded to FUDS, and an fsbweb task carrying that file id and the incoming weboutguid is sent
 * back to the source province for the Outerbackhandler bean. The method returns null without
 * waiting for that reply to be sent.
 */
package gov.calridor.fasp2.fsb.webservice.handler;

import com.zenmelin.businessframework.common.fudsclient.service.IFUDSService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fsb.webservice.service.IOuterFsbReceiveservice;
import gov.calridor.fasp2.fsb.webservice.service.IPubXCHService;
import gov.calridor.fasp2.xch.exchangeservice.dto.XCHTaskDTO;
import gov.calridor.fasp2.xch.exchangeservice.dto.XCHTaskStatusDTO;
import gov.calridor.fasp2.xch.exchangeservice.taskdic.dto.XCHTaskDICDTO;
import gov.calridor.fasp2.xch.exchangeservice.taskdic.service.ISendTaskDICService;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OuterFsbReceiveHandler  implements IOuterFsbReceiveservice{

	@Override
	public String getAppId() {
		return "fasp";
	}

	@Override
	public String getTaskType() {
		return"fsbweb";
	}
	
	@Override
	public String receiveTaskService(XCHTaskDTO xchTaskDTO)
			throws AppException {

		final String fromAppid = xchTaskDTO.getAppId();
		final String fromProvince = xchTaskDTO.getProvinceCode();
		final String weboutguid = (String) xchTaskDTO.get("weboutguid");
		Map<String, Object> addMap = new HashMap<String, Object>();
		// The new map is replaced at once; if the task has no additional info, the gets below
		// throw NullPointerException outside the try.
		addMap = xchTaskDTO.getAdditionalInfo();

		String toAppid = (String) addMap.get("toAppid");
		String service = (String) addMap.get("service");
		String method = (String) addMap.get("method");
		final List params = (List) addMap.get("params");
		System.out.println("通过xch接收到信息：" + addMap);
		IPubXCHService pubXCHService = (IPubXCHService) ServiceFactory
				.getBean("fasp2.fsb.pubxchservice");
		try {
			@SuppressWarnings("unchecked")
			List<String> toProvinceList = (List<String>) xchTaskDTO
					.getProvinceInfo();
			// Only the first target province is used, and with none, nothing is called or sent
			// back.
			if (toProvinceList != null && toProvinceList.size() > 0) {
				final String toProvince = toProvinceList.get(0);
				System.out.println("来源财政：" + fromProvince + "  目标财政： "
						+ toProvince + " service : " + service + "  method "
						+ method + " params " + params);

				// The remote call runs on the calling thread, so its exceptions reach the outer
				// catch, are printed, and null is still returned.
				final Object outer = pubXCHService.getOuterRemoteWeb(
						fromProvince, fromAppid, toProvince, toAppid, service,
						method, params);
			
				(new Thread(new Runnable() {
					@Override
					public void run() {
						IFUDSService service = (IFUDSService) ServiceFactory
								.getBean("fuds.service");
						// If testFUDS reports false, the result is dropped and no reply is sent.
						if (service.testFUDS()) {

							
							try {
								// A null result makes toString throw here on the worker thread, so
								// no reply is sent.
								String fileGuid = service.uploadFile(
										new ByteArrayInputStream(outer
												.toString().getBytes()),
										"webservice请求文件", "xch");

								
								// 通过xch 发送数据信息到另一方
								ISendTaskDICService sts = (ISendTaskDICService) ServiceFactory
										.getBean("xch.localsendtaskdicservice");
								XCHTaskDICDTO xchtdDTO = new XCHTaskDICDTO();

								// The reply keeps the source app id but reverses direction: a call
								// from A to B goes back with province code B and province info
								// [A].
								xchtdDTO.setAppId(fromAppid);
								xchtdDTO.setCreateTime();
								xchtdDTO.setProvinceCode(toProvince);
								List<String> list = new ArrayList<String>();
								list.add(fromProvince);
								xchtdDTO.setProvinceInfo(list);
								xchtdDTO
										.setBeanId("fasp2.fsb.xch.Outerbackhandler");
								List<String> fileList = new ArrayList<String>();
								fileList.add(fileGuid);
								xchtdDTO.setMessageInfo(fileList);
								xchtdDTO.setTaskType("fsbweb");
								xchtdDTO.put("weboutguid", weboutguid);
								sts.sendDataService(xchtdDTO);
								

							} catch (AppException e) {
								e.printStackTrace();
							}

						}

					}
				})).start();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return null;
	}

	@Override
	public void returnTaskStatus(String guid, XCHTaskStatusDTO xchTaskStatusDTO)
			throws AppException {

	}

}
