/*
 * Handles edition-file exchange messages between a region and its superior, choosing the work by
 * the requestType in the task's additional info. A superior answers getSuperInfo by sending back
 * its upload records as superInfo, and the subordinate stores them as download records. A
 * subordinate's subDownload request makes the superior send dosubDownload for those files, after
 * which the subordinate marks them status "1"; if that send fails, downloadStatusReload marks them
 * "3". The method returns "4" on failure and "5" otherwise.
 */
package gov.calridor.fasp2.fw.edition.service;

import com.zenmelin.businessframework.common.fudsclient.service.IFUDSService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.JsonUtils;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.fw.edition.common.CommonHandler;
import gov.calridor.fasp2.fw.edition.dao.EditionManageDao;
import gov.calridor.fasp2.fw.edition.dto.EditionFileDTO;
import gov.calridor.fasp2.fw.edition.dto.EditionLogDTO;
import gov.calridor.fasp2.xch.exchangeservice.dto.XCHTaskDTO;
import gov.calridor.fasp2.xch.exchangeservice.dto.XCHTaskStatusDTO;
import gov.calridor.fasp2.xch.exchangeservice.taskfile.service.IReceiveTaskFileService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

/**
 * 版本文件交换报文接收服务
 *
 */
public class EditionXCHMsgReceiveService implements IReceiveTaskFileService {
	
	private final Logger logger = Logger.getLogger(EditionXCHMsgReceiveService.class);
	
	private EditionManageDao editionManageDao;
	
	public EditionManageDao getEditionManageDao() {
		return editionManageDao;
	}

	public void setEditionManageDao(EditionManageDao editionManageDao) {
		this.editionManageDao = editionManageDao;
	}
	
	@Override
	public String getAppId() {
		return "fasp";
	}

	@Override
	public String getTaskType() {
		return "EditionFile";
	}

	@Override
	public String receiveTaskService(XCHTaskDTO task) throws AppException {
		
		return null;
	}

	@SuppressWarnings({ "unused", "unchecked", "rawtypes" })
	@Override
	public String receiveTaskFileService(XCHTaskDTO x, String province) {
	
		Map<String, Object> msgs = null;
		try {
			msgs = x.getAdditionalInfo();
		} catch (AppException e1) {
			e1.printStackTrace();
			logger.error("EditionXCHMsgReceiveService接收方法,XCHTaskDTO获取getAdditionalInfo信息失败", e1);
			return "4";
		}
		
		if(msgs != null){
			
			String sendProvinceCode = (String)msgs.get("sendCode");// 发送代码
			String requestType = (String) msgs.get("requestType");
			String localProvinceCode = editionManageDao.getLocalCode();// 本地地区代码
			
			if(requestType.equals("getSuperInfo")){// 上级访问请求数据列表
				
				Map<String, Object> additionalMap = new HashMap<String, Object>();
				// searchFileguid is echoed back so the requester can log its request against it in
				// the superInfo branch.
				additionalMap.put("searchFileguid", (String)msgs.get("searchFileguid"));
				// Only upload records (opttype "0") are sent, serialized as JSON under
				// editionInfos.
				List<Map> editionInfos = editionManageDao.getListByOpttype("0");
				try {//设置附加信息并发送给请求方
					additionalMap.put("editionInfos", JsonUtils.ObjectToJson(editionInfos));
					boolean isSucc = CommonHandler.sendXCHRequest(null,localProvinceCode, sendProvinceCode, "superInfo", additionalMap);
					if(!isSucc){
						return "4";
					}
				} catch (IOException e) {
					e.printStackTrace();
					return "4";
				}
				
			}
			
			if(requestType.equals("superInfo")){ // 插入本级版本文件表
				JSONArray arr = JSONArray.fromObject((String) msgs.get("editionInfos"));
				JSONObject json = null;
				EditionFileDTO ef = null;
				Map oldMap = null;
				String oldStatus = null;
				String oldFileguid = null;
				String appid = null;
				String fileguid = null;
				
				IFUDSService service = (IFUDSService) ServiceFactory.getBean("fuds.service");
				for(int i = 0; i < arr.size(); i++){
					json = JSONObject.fromObject(arr.get(i));
					appid = json.getString("appid");
					fileguid = json.getString("fileguid");
					ef = new EditionFileDTO();
					ef.setAppid(appid);//app编码
					ef.setGuid(StringUtil.createUUID()); // 主键值
					ef.setProvince(json.getString("province"));
					ef.setVersion(json.getString("version"));//版本号
					ef.setFileguid(fileguid);// fuds上传至文件服务器返回唯一guid
					ef.setFilename(json.getString("filename"));//上传文件名
					ef.setCreatetime(json.getString("createtime"));//生成下载文件的时间
					ef.setOpttype("1");//操作类型下载操作
					ef.setStatus("0");//操作状态为未下载
					// The old download record for this appid is deleted first and returned; if its
					// fileguid matches the incoming one, the old status carries over, so a file
					// already marked "1" stays downloaded.
					oldMap = editionManageDao.deleteByAppIdAndOpttype(appid,"1");// 根据appid删除原有下载记录
					if(oldMap != null){
						oldFileguid = (String)oldMap.get("fileguid");
						oldStatus = (String)oldMap.get("status");
						if(oldFileguid.equals(fileguid)){ //新旧文件没有变化时，保留上次文件状态
							ef.setStatus(oldStatus);
						}else{//新旧文件发生变化时，删除旧文件
							// For a changed file, the stored copy is removed from FUDS only when
							// the old record had status "1"; a failed delete is printed and
							// ignored.
							if(oldStatus.equals("1")){ //如果已下载则删除
								try {
									service.deleteFile(oldFileguid, "fasp");
								} catch (AppException e) {
									e.printStackTrace();
								}
							}
						}
					}
					try{
						editionManageDao.saveEditionInfo(ef);
						// The request log is written once per received entry, each time with code
						// "8".
						editionManageDao.saveXCHRequestLog((String)msgs.get("searchFileguid"), "8");
					}catch(AppException e){
						e.printStackTrace();
						logger.error("EditionXCHMsgReceiveService接收方法:requestType=EditionConstants.XCH_TYPE_SUPERINFO发送异常", e);
						// Returning here stops the loop, so entries saved earlier in it stay
						// stored.
						return "4"; 
					}
					
				}
			}
			
			if(requestType.equals("subDownload")){// 下级请求下载
				String fileguid = (String) msgs.get("fileguid");
				Map<String, Object> additionalMap = new HashMap<String, Object>();//发送报文附加信息
				additionalMap.put("fileguids", fileguid);//下载文件的guid
				// The same comma list is split into a mutable list and passed as the file list of
				// the dosubDownload message.
				List<String> fileList = new ArrayList<String>(Arrays.asList(fileguid.split(",")));//发送下载文件指定参数列表
				boolean isSucc = CommonHandler.sendXCHRequest(fileList, localProvinceCode, sendProvinceCode, "dosubDownload", additionalMap);
				if(isSucc){ // 向下级地区发送可以给下载通知报文
					// After a successful send, one log row with opttype "1" is saved per file,
					// copying province, appid and version from the local upload record with that
					// fileguid.
					for(int i = 0; i < fileList.size(); i++){//日志
						Map<String, String> map = editionManageDao.getEditionByOpttypeAndFileguid("0", fileList.get(i));
						EditionLogDTO e = new EditionLogDTO();
						e.setGuid(StringUtil.createUUID());
						e.setFileguid(fileList.get(i));
						e.setProvince(map.get("province"));
						e.setAppid(map.get("appid"));
						e.setVersion(map.get("version"));
						e.setOpttype("1");
						editionManageDao.saveEditionLog(e);
					}
				}else{ // 放弃发送
					// The result of this notice is not checked; the task ends with "4" either way.
					CommonHandler.sendXCHRequest(null, localProvinceCode, sendProvinceCode, "downloadStatusReload", additionalMap);
					return "4";
				}
			}
			if(requestType.equals("dosubDownload")){//上级回复下级可以下载，下级更新下载状态
				String fileguid = (String)msgs.get("fileguids");
				// Quoted as on the sending side: "a,b" becomes 'a','b'. An input of just ","
				// splits into no elements and leaves sb empty, so the length check skips the
				// update.
				String[] arr = fileguid.split(",");
				StringBuffer sb = new StringBuffer("");
				for (int i = 0; i < arr.length; i++) {
					sb.append("'").append(arr[i].replace("'", "''")).append("'");
					if(i < arr.length-1){
						sb.append(",");
					}
				}
				
				if(sb.toString().length() > 0)
					editionManageDao.updateStatusByFileguids("1", sb.toString());//更新状态set1
			}
			
			if(requestType.equals("downloadStatusReload")){//上级发送下载通知失败，下级更新下载状态
				String fileguid = (String)msgs.get("fileguids");
				// Same quoting as above, but the files are set to status "3", taking them out of
				// the in-flight status "2".
				String[] arr = fileguid.split(",");
				StringBuffer sb = new StringBuffer("");
				for (int i = 0; i < arr.length; i++) {
					sb.append("'").append(arr[i].replace("'", "''")).append("'");
					if(i < arr.length-1){
						sb.append(",");
					}
				}
				
				if(sb.toString().length() > 0)
					editionManageDao.updateStatusByFileguids("3", sb.toString());//更新状态set3
			}
		}
		logger.debug("editionXCHMsgReceiveService接收结束");
		return "5";
	}

	@Override
	public void returnTaskStatus(String taskId, XCHTaskStatusDTO taskStatus)
			throws AppException {

	}

}
