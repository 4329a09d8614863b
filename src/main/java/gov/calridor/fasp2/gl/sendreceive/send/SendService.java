/*
 * Sends general-ledger business data to a set of provinces from a page service. sendData splits
 * the requested provinces with SendReceiveBO.getProvinceList and then handles each group in turn.
 * Provinces found in fw_t_admindiv get a send recorded locally through SendBO. The rest get a task
 * file handed to the exchange service. Both groups share the task guid of one XCHTaskFileDTO, and
 * each group uploads its own zipped data file. The exchange service and the resource manager are
 * looked up on first use and cached in fields.
 */
package gov.calridor.fasp2.gl.sendreceive.send;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.gl.sendreceive.service.GLReceiveTaskFileServiceImp;
import gov.calridor.fasp2.gl.sendreceive.service.SendReceiveBO;
import gov.calridor.fasp2.gl.util.GLUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;
import gov.calridor.fasp2.xch.core.resource.IResourceManager;
import gov.calridor.fasp2.xch.exchangeservice.taskfile.dto.XCHTaskFileDTO;
import gov.calridor.fasp2.xch.exchangeservice.taskfile.service.ISendTaskFileService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

/**
 * 总账业务数据收发功能
 */
@PageComponent(serviceid = "gl.service.sendService", jsObjectName = "Ext.lt.gl.sendService")
public class SendService extends AbstractPageService {

	@Resource(name = "fasp2.gl.sendreceive.send.SendBO")
	private SendBO sendBO;
	
	/**
	 * 发送服务
	 */
	private ISendTaskFileService sendService;

	/**
	 * 资源管理器
	 */
	private IResourceManager resourceManager;

	/**
	 * 获取服务
	 * @return 服务
	 */
	public ISendTaskFileService getSendService() {
		if (sendService == null) {
			sendService = (ISendTaskFileService) ServiceFactory.getBean("xch.localsendtaskfileservice");
		}
		return sendService;
	}

	/**
	 * 获取资源管理器
	 * @return 资源管理器
	 */
	public IResourceManager getResourceManager() {
		if (resourceManager == null) {
			resourceManager = (IResourceManager) ServiceFactory.getBean("xch.resource.manager");
		}
		return resourceManager;
	}

	@Resource(name = "fasp2.gl.sendreceive.service.GLReceiveTaskFileServiceImp")
	private GLReceiveTaskFileServiceImp glReceiveTaskFileServiceImp;

	@Resource(name = "fasp2.gl.sendreceive.service.SendReceiveBO")
	private SendReceiveBO sendReceiveBO;
	
	/**
	 * 总账业务数据发送
	 * @param params 条件
	 * @return 总账业务数据发送
	 * @throws AppException 异常
	 */
	public Map sendData(HashMap params) throws AppException {
		
		// provinces is later reassigned to the codes not found in fw_t_admindiv. getProvinceList
		// also removes the found codes from this caller's list in place.
		List provinces = (List)params.get("provinces");
		String acctsystype = (String) params.get("acctsystype");
		String code = (String) params.get("code");
		String name = (String) params.get("name");
		String textMsg = (String) params.get("textMsg");

		// The app id is the constant from GLReceiveTaskFileServiceImp. It tags both the uploaded
		// files and the exchange task.
		String appid = glReceiveTaskFileServiceImp.getAppId();

		//创建发送数据
		XCHTaskFileDTO taskDTO = new XCHTaskFileDTO();
		// isjz holds the requested codes present in fw_t_admindiv and isfjz holds the others.
		Map provinceMap = sendReceiveBO.getProvinceList(provinces);
		List havedataProvince = (List)provinceMap.get("isjz");
		provinces = (List)provinceMap.get("isfjz");

		if(havedataProvince != null && havedataProvince.size() > 0) {
			// Builds and uploads one zipped file of all configured data for this acctsystype. Its
			// fileguid is null if zipping or the upload failed.
			Map jzsendmap = sendReceiveBO.sendData(acctsystype, appid);
			String fileguid = (String)jzsendmap.get("fileguid");
			Map sendMap = new HashMap();
			sendMap.put("taskguid", taskDTO.getTaskGuid());
			sendMap.put("acctsystype", acctsystype);
			sendMap.put("code", code);
			sendMap.put("name", name);
			sendMap.put("provinces", havedataProvince);
			sendMap.put("remark", textMsg);
			// The returned map replaces sendMap, so filemap and appid are added to SendBO's result
			// before saveFileguid reads it.
			sendMap = sendBO.createSendData(sendMap);
			sendBO.createJzSendData(sendMap);

			sendMap.put("filemap", fileguid);
			sendMap.put("appid", appid);
			sendBO.saveFileguid(sendMap);
			// Writes status "2" for the task guid only after the file guid has been stored.
			sendBO.updateSendData(taskDTO.getTaskGuid(),"2");
		}

		if(provinces != null && provinces.size() > 0) {

			//发送数据
			Map sendmap = sendReceiveBO.sendData(acctsystype, appid);
			List fileguids = (List)sendmap.get("fileguids");
			String fileguid = (String)sendmap.get("fileguid");
			taskDTO.setAppId(appid);
			taskDTO.setTaskType(glReceiveTaskFileServiceImp.getTaskType());

			// The sending province is the one selected in the current user's session. The targets
			// are the provinces not found in fw_t_admindiv.
			taskDTO.setProvinceCode(SecureUtil.getUserSelectProvince());
			taskDTO.setProvinceInfo(provinces);

			System.out.println("==================SecureUtil.getUserSelectProvince()=" + SecureUtil.getUserSelectProvince());
			System.out.println("==================provinces=" + provinces);
			taskDTO.setMessageInfo(fileguids);
			Map infoMap = new HashMap();
			infoMap.put("acctsystype", acctsystype);
			infoMap.put("creater", SecureUtil.getCurrentUser().getGuid());
			infoMap.put("admdiv",  GLUtil.getAdmdiv());
			infoMap.put("textMsg", textMsg);
			infoMap.put("filemap", fileguid);
			infoMap.put("year", SecureUtil.getUserSelectYear());
			// The receiver reads this map under the same "itionalInfo" key.
			// GLReceiveTaskFileServiceImp takes "year" from it and SendReceiveBO.receiveData takes
			// "filemap", so the key and entry names must stay in step.
			taskDTO.putAdditionalInfo("itionalInfo", infoMap);
			taskDTO.setBeanId("fasp2.gl.sendreceive.service.GLReceiveTaskFileServiceImp_gtx");

			Map sendMap = new HashMap();
			sendMap.put("taskguid", taskDTO.getTaskGuid());
			sendMap.put("acctsystype", acctsystype);
			sendMap.put("code", code);
			sendMap.put("name", name);
			sendMap.put("provinces", provinces);
			sendMap.put("remark", textMsg);
			sendMap = sendBO.createSendData(sendMap);
			// The saved send record travels with the task as "glsrdata".
			// SendReceiveDAO.updateSrdatasub reads it back to insert fasp_t_glsrdata on the
			// receiving side.
			taskDTO.put("glsrdata", sendMap);
			getSendService().sendDataService(taskDTO);

			// Runs only after sendDataService returns. An exception from the send propagates and
			// skips this update.
			sendBO.updateSendData(taskDTO.getTaskGuid(),"2");
		}

		// Status "1" is returned whenever no exception escapes, even when both province groups
		// were empty.
		Map map = new HashMap();
		map.put("status","1");

		return map;
	}
}
