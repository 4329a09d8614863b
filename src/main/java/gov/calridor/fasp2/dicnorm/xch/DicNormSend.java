/*
 * Uploads a file to the file service, then sends its GUID to one target province as an exchange
 * task, with the version's name and creation time and a list of lower version numbers, and records
 * a send-state row. The File overload uploads and hands the returned GUID to the String overload.
 * That overload checks the version and both province codes before send2Xch builds and sends the
 * task. dolog then saves the outcome. A failed send is logged and recorded as a failed state
 * rather than thrown.
 */
package gov.calridor.fasp2.dicnorm.xch;

import com.zenmelin.businessframework.common.fudsclient.service.IFUDSService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.dicnorm.norm.dao.NormDao;
import gov.calridor.fasp2.dicnorm.norm.dto.NormStateDTO;
import gov.calridor.fasp2.dicnorm.norm.dto.NormVersionDTO;
import gov.calridor.fasp2.dicnorm.norm.dto.VersionStateEnum;
import gov.calridor.fasp2.dicnorm.norm.service.INormVersionService;
import gov.calridor.fasp2.dicnorm.util.DicUtil;
import gov.calridor.fasp2.xch.exchangeservice.dto.XCHTaskStatusDTO;
import gov.calridor.fasp2.xch.exchangeservice.taskdic.dto.XCHTaskDICDTO;
import gov.calridor.fasp2.xch.exchangeservice.taskdic.service.ISendTaskDICService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class DicNormSend {
	
	private final Logger logger = Logger.getLogger(DicNormSend.class);

	/**
	 * The stream is closed in the finally block whether or not the upload succeeds. Upload errors
	 * are wrapped in AppException, while a missing file throws FileNotFoundException before any
	 * upload.
	 */
	public String send(File file,String version,String toProvinces,String fromProvince) throws FileNotFoundException, AppException{
		IFUDSService service = (IFUDSService) ServiceFactory.getBean("fuds.service");
		FileInputStream inputStream = new FileInputStream(file);
		String guid = null;
		
		try {
			guid = service.uploadFile(inputStream, file.getName(), "fasp");
			logger.debug("文件："+file.getPath()+"上传文件服务器成功,GUID="+guid);
		} catch (Exception e) {
			logger.error("文件："+file.getPath()+"上传文件服务器失败",e);
			throw new AppException("","文件："+file.getPath()+"上传文件服务器失败");
		}finally{
			if(inputStream != null){
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		// Reached only after a successful upload, so guid holds the value the file service
		// returned.
		return send(guid, version, toProvinces, fromProvince);
	}
	
	/**
	 * The version lookup runs before the province checks, so an unknown version is reported even
	 * when the province codes are also empty. The keys version, file, dicname and diccreate are
	 * the ones the receive handler reads from the additional info.
	 */
	public String send(String fileguid,String version,String toProvince,String fromProvince) throws AppException{
		Map<String, Object> paramMap = new HashMap<String, Object>();
		INormVersionService normVersionService = (INormVersionService)ServiceFactory.getBean("fasp2.dicnorm.dicnormc.service");	
		NormDao normDao =(NormDao)ServiceFactory.getBean("fasp2.dicnorm.norm.dao.normdao");
		
		NormVersionDTO normVersionDTO=normVersionService.getNormVersionByVersion(version);
		if(normVersionDTO==null){
			throw new AppException("根据版本号获取版本对象异常","根据版本号获取版本对象异常"+version);
		}
		
		paramMap.put("version", version);
		paramMap.put("file", fileguid);
		paramMap.put("dicname", normVersionDTO.getName());
		paramMap.put("diccreate", normVersionDTO.getCreatetime());
		
		if(DicUtil.checkIsNull(toProvince)){
			throw new AppException("目标财政编码不能为空","目标财政编码不能为空");
		}
		if(DicUtil.checkIsNull(fromProvince)){
			throw new AppException("来源财政编码不能为空","来源财政编码不能为空");
		}
		
		// Keeps the first eight characters of the database system date and passes them on as the
		// createtime of the state row.
		String date = StringUtil.getSysDBDate().substring(0, 8);
		String taskguid = null;
		send2Xch(fileguid, version, toProvince, paramMap, date,fromProvince);
		
		return taskguid;
	}
	
	private void send2Xch(String fileguid, String version, String toProvince,
			Map<String, Object> paramMap, String date, String fromProvince) throws AppException {
		List<String> tempList = new ArrayList<String>();
		XCHTaskDICDTO taskDTO = new XCHTaskDICDTO();
		// The app id and the task type match what the receive handler's getAppId and getTaskType
		// return.
		taskDTO.setAppId("fasp");
		taskDTO.setCreateTime();
		List<String> messageList = new ArrayList<String>();
		messageList.add(fileguid);
		taskDTO.setMessageInfo(messageList);
		taskDTO.putAdditionalInfo(paramMap);
		// The source province goes in the province code, which the receiver reads back as the
		// sending province.
		taskDTO.setProvinceCode(fromProvince);
		taskDTO.setTaskType("dicnomr");
		taskDTO.setBeanId("fasp2.dicnomr.xch.receivehandler");
		
		// The province list holds exactly one target.
		tempList.add(toProvince);
		taskDTO.setProvinceInfo(tempList);
		
		//封装一个前版本列表参数给目标财政
		List<String> preversionlist=new ArrayList<String>();
		NormDao normDao =(NormDao)ServiceFactory.getBean("fasp2.dicnorm.norm.dao.normdao");
		// Collects every stored version that is numerically lower than the one being sent,
		// skipping the version itself and "999999999". For example, sending "3" with stored
		// versions 1, 2, 3 and 5 gives [1, 2]. A version that is not numeric makes parseInt throw
		// NumberFormatException out of this method, since this loop sits outside the try.
		List<NormVersionDTO> versionlist = normDao.getAllNormVersion();
		if(versionlist!=null&&versionlist.size()>0){
			for(int i =0;i<versionlist.size();i++){
				NormVersionDTO verdto = versionlist.get(i);
				String preversion = verdto.getVersion();
				if(preversion.equalsIgnoreCase(version)||"999999999".equalsIgnoreCase(preversion)){
					continue;
				}else{
					Integer currentVersionNum=Integer.parseInt(version);
					Integer preversionNum=Integer.parseInt(preversion);
					if(currentVersionNum.compareTo(preversionNum)>0){
						preversionlist.add(preversion);
					}
				}
			}
		}
		// The receive handler reads this list under the same "preversion" key.
		taskDTO.put("preversion", preversionlist);
		
		ISendTaskDICService sendTaskService = (ISendTaskDICService)ServiceFactory.getBean("xch.localsendtaskdicservice");
		// Any exception from the send is caught here and recorded as a failed state, so callers do
		// not see send errors.
		try {
			sendTaskService.sendDataService(taskDTO);
			dolog(version,taskDTO.getTaskGuid(),fileguid,toProvince,true,date,fromProvince);
		} catch (Exception e) {
			e.printStackTrace();
			logger.debug("发送出现异常");
			dolog(version,taskDTO.getTaskGuid(),fileguid,toProvince,false,date,fromProvince);
		}
	}

	/**
	 * The row starts as VERSION_FAILU. It becomes VERSION_SEND only when the send succeeded and
	 * some status entry for the task has code "5". Errors from loadSysGuid8, from the status query
	 * or from the save are printed or ignored, never thrown.
	 */
	private void dolog(String version,String taskguid,String fileguid,String toProvince,boolean status,String date,String fromProvince) throws AppException{
		ISendTaskDICService sendTaskService = (ISendTaskDICService)ServiceFactory.getBean("xch.localsendtaskdicservice");
		NormDao normDao =(NormDao)ServiceFactory.getBean("fasp2.dicnorm.norm.dao.normdao");
		
		NormStateDTO stateDTO=new NormStateDTO();
		
		try {
			stateDTO.loadSysGuid8();
		} catch (AppException e1) {
			e1.printStackTrace();
		}
		stateDTO.setCreatetime(date);
		stateDTO.setPresentversion(version);
		stateDTO.setFileGuid(fileguid);
		stateDTO.setState(VersionStateEnum.VERSION_FAILU);
		stateDTO.setProvince(toProvince);
		stateDTO.setFromprovince(fromProvince);
		// The province name is looked up from the target code. When no map is found, the name
		// stays unset.
		Map provinceMap = gov.calridor.fasp2.dic.util.DicUtil.getProvinceByCode(toProvince);
		if(provinceMap!=null){
			String name = provinceMap.get("name")+"";
			stateDTO.setName(name);
		}
		
		if(status){
			try {
				List<XCHTaskStatusDTO> logList = sendTaskService.querySTNowStatusBytaskGuid(taskguid);
				for (XCHTaskStatusDTO xtsdto : logList) {
					// xchid is set only when the status query returns at least one entry.
					stateDTO.setXchid(taskguid);
					if("5".equals(xtsdto.getStatusCode())){
						stateDTO.setState(VersionStateEnum.VERSION_SEND);
					}
				}
			} catch (Exception e) {}
		}
		
		try {
			normDao.saveDicNormSendVersion(stateDTO);
		} catch (AppException e) {
			e.printStackTrace();
		}
	}
	
}
