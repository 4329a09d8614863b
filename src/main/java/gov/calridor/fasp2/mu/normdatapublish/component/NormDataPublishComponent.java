/*
 * Backs the data publish page: it lists versions and provinces, creates versions, and sends the
 * exported mu tables to each chosen province through the exchange service. sendToXch drives the
 * flow: for each province it exports a data file, send uploads it to the file server and hands the
 * returned GUID to send2Xch, which submits an exchange task and then records the outcome through
 * updatePublishState. Most other methods fetch the NormDataPublishDao bean and delegate one call
 * to it, reshaping the result for the page where needed.
 */
package gov.calridor.fasp2.mu.normdatapublish.component;

import com.zenmelin.businessframework.common.fudsclient.service.IFUDSService;
import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.rpcfw.termial.RCPConsole;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.mu.datainfopublish.DataInfoPublishService;
import gov.calridor.fasp2.mu.normdatapublish.dao.NormDataPublishDao;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;
import gov.calridor.fasp2.xch.exchangeservice.dto.XCHTaskStatusDTO;
import gov.calridor.fasp2.xch.exchangeservice.taskdic.dto.XCHTaskDICDTO;
import gov.calridor.fasp2.xch.exchangeservice.taskdic.service.ISendTaskDICService;
import gov.calridor.fasp2.xch.exchangeservice.taskfile.service.ISendTaskFileService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid = "mu.dataPublish.dataPublishPage", viewid = "fasp2.mu.dataPublish.dataPublishPage", jsLib = "/fasp/mu/dataPublish/dataPublish.js,/fasp/public/timer.js", jsObjectName = "Ext.lt.mu.DataPublishService")
public class NormDataPublishComponent extends AbstractComponentService {

	public Map loadComponent(HttpServletRequest request,HttpServletResponse response, Map config) throws Exception {
		NormDataPublishDao bean = (NormDataPublishDao)ServiceFactory.getBean("mu.dataPublish.dataPublishDao");
		return config;
	}
	
	/**
	 * Turns each version row into a flat tree node: itemid and code both take the version, and
	 * every node gets superitemid 0 so all sit at one level; a null version or name throws
	 * NullPointerException.
	 */
	public List getVersionMap() {
		NormDataPublishDao dataPublishDao = (NormDataPublishDao)ServiceFactory.getBean("mu.dataPublish.dataPublishDao");
		List list = dataPublishDao.getVersionMap();
		List rs = new ArrayList();
		for(Object obj :list)
		{
			Map map = (Map)obj;
			Map m = new HashMap();
			m.put("itemid", map.get("version").toString());
			m.put("superitemid", "0");
			m.put("code", map.get("version").toString());
			m.put("name", map.get("name").toString());
			rs.add(m);
		}
		return rs;
	}
	
	public RecordSet getVersionInfo(HashMap map){
		RecordSet rs = new RecordSet();
		NormDataPublishDao dataPublishDao = (NormDataPublishDao)ServiceFactory.getBean("mu.dataPublish.dataPublishDao");
		// The request map must carry the version under the key data; every row the DAO returns is
		// added to the record set.
		rs.addAll(dataPublishDao.getVersionInfo(map.get("data").toString()));
		return rs;
	}
	
	public boolean creatVersion(HashMap map) throws AppException {
		String name = map.get("name").toString();
		NormDataPublishDao dataPublishDao = (NormDataPublishDao)ServiceFactory.getBean("mu.dataPublish.dataPublishDao");
		return dataPublishDao.addVersion(name);
	}
	
	/**
	 * The request map holds the selected rows under data, each with a province key, and the
	 * version under version.
	 */
	public void sendToXch(HashMap map ) throws AppException, IOException{
		List list = (List)map.get("data");
		String version = map.get("version").toString();
		//获得处理数据的service类
		DataInfoPublishService publishService = 
				(DataInfoPublishService)ServiceFactory.getBean("mu.datainfopublish.service");
		NormDataPublishDao publishdao = (NormDataPublishDao)ServiceFactory.getBean("mu.dataPublish.dataPublishDao");
		
		List<String> tableNames = new ArrayList<String>();
		tableNames.add("FASP_T_MUDATAINFO");
		tableNames.add("FASP_T_MUDATATYPE");
		tableNames.add("FASP_T_MUDATADETAIL");
		
		// Called once with no arguments, before any province is sent.
		publishdao.updatePublishState();
		
		RCPConsole console = getConsole();
		console.println("开始发布");
		
		File file;
		String guid;
		// A double counter keeps the progress fractional: after the second of four provinces
		// setProcess gets 0.5, where integer division would give 0.
		double i = 0d;
		String province;
		for(Object obj : list){
			Map m = (Map)obj;
			province = m.get("province").toString();
			// A new file is exported on each pass, so each province gets its own upload.
			file = publishService.exportDataFile(tableNames,version);
			guid = send(file, province ,version);
			i++;
			console.setProcess(i/list.size());
			// The code is swapped for the name from the DAO only for the console message.
			province = getProvince(province);
			console.println(province+"发布完成。");
		}
		console.println("发布已完成。");
	}
	
	public List<List<String>> getProvinceMap(){
		NormDataPublishDao dataPublishDao = (NormDataPublishDao)ServiceFactory.getBean("mu.dataPublish.dataPublishDao");
		return dataPublishDao.getProvinceMap();
	}
	
	public String send(File file, String sendProvince,String version) throws FileNotFoundException, AppException{
        IFUDSService service = (IFUDSService) ServiceFactory.getBean("fuds.service");
        // A missing file throws FileNotFoundException here, before the try; once opened, the
        // stream is closed in the finally block whether the upload succeeds or not.
        FileInputStream io = new FileInputStream(file);
        String guid = null;
        try {
            guid = service.uploadFile(io,file.getName(), "fasp");
        }catch (Exception e) {
            // Any upload failure becomes an AppException naming the file path, so no exchange task
            // is sent.
            throw new AppException("", "文件：" + file.getPath() + "上传文件服务器失败");
        } finally{
            if(io!=null)
                try {
                    io.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        String province = sendProvince;
        // The upload GUID is forwarded with module code 87 to the overload that submits the task.
        return send(guid, "87" ,province,version);
	}
	
	
	/**
	 * 
	 * 通过通用XCH服务发送相关指定文件，附加信息为文件GUID、接收省份和版本号
	 * 
	 * @param fileguid 文件在FUDS上的GUID
	 * @param moduleCode 发送相关模块的描述
	 * @param sendProvince 接收省份
	 * @param version 版本号
	 * @return String 始终为null
	 * @throws AppException
	 */
	public String send(String fileguid, String moduleCode , String sendProvince,String version)throws AppException{
		
		// The file GUID, receiving province and version travel as additional task info; send2Xch
		// reads the province and version back out of this map.
		Map<String,Object> m = new HashMap<String, Object>();
		m.put("file", fileguid);
		m.put("sendprovince", sendProvince);
		m.put("version", version);

		String date = StringUtil.getSysDBDate().substring(0, 8);
		String taskguid = null;
		send2Xch(fileguid, moduleCode, m, date);
		return taskguid;
	}

	/**
	 * 发送相关信息给XCH服务系统
	 * @param fileguid 发送文件的FUDS上的GUID
	 * @param r 发送文件关联的模块
	 * @param m 附加信息
	 * @param date 取数据日期，无特殊需求一般为系统时间
	 * @throws AppException 
	 */
	private void send2Xch(String fileguid, String r, 
			Map<String, Object> m, String date) throws AppException {
		// The task carries the file GUID as its only message, the sender province from the user's
		// current selection, and a one-element receiver list holding the target province.
		ArrayList<String> l = new ArrayList<String>();
		XCHTaskDICDTO xtd = new XCHTaskDICDTO();
        xtd.setAppId("fasp");
		List<String> list = new ArrayList<String>();
		list.add(fileguid);
		xtd.setMessageInfo(list);
		xtd.putAdditionalInfo(m);
		xtd.setProvinceCode(SecureUtil.getUserSelectProvince());
		xtd.setTaskType("munorm");
		xtd.setBeanId("mu.dataPublish.dataPublishXchHandler");
		String sendProvince = m.get("sendprovince").toString();
		String version = m.get("version").toString();
		l.add(sendProvince);
		xtd.setProvinceInfo(l);
		ISendTaskDICService sts = (ISendTaskDICService)ServiceFactory.getBean("xch.localsendtaskdicservice");
		try {
			sts.sendDataService(xtd);
			// Success is recorded only after sendDataService returns; any exception instead
			// records a failed send for the same province and version.
			updatePublishState(xtd.getTaskGuid() , sendProvince, true , version);
		} catch (Exception e) {
			e.printStackTrace();
			updatePublishState(xtd.getTaskGuid(), sendProvince, false , version);
		}
	}
	
	/**
	 * State starts as 02; on success the task's current status list is queried and each entry
	 * overwrites the state, so the last entry decides: 01 if its status code is 5, else 02. An
	 * empty list, an exception from the query, or a failed send leaves 02.
	 */
	public void updatePublishState(String taskId, String sendProvince , boolean s , String version){
		ISendTaskFileService sts = (ISendTaskFileService)ServiceFactory.getBean("xch.localsendtaskfileservice");
		String state = "02";
		if(s){
			try {
				List<XCHTaskStatusDTO> logList = sts.querySTNowStatusBytaskGuid(taskId);
				for (XCHTaskStatusDTO xtsdto : logList) {
					if ("5".equals(xtsdto.getStatusCode())) {
						state = "01";
					}else {
						state = "02";
					}
				}
			} catch (Exception e) {
			}
		}else{
			state = "02";
		}
		NormDataPublishDao dataPublishDao = (NormDataPublishDao)ServiceFactory.getBean("mu.dataPublish.dataPublishDao");
		dataPublishDao.updatePublishState(state , sendProvince,version);
	}
	
	/**
	 * 通管后台系统查询是否可发布
	 * @return true为可发布，false为不可发布
	 */
	public Boolean queryDataInfoPublishState() throws AppException {
		NormDataPublishDao dataPublishDao = (NormDataPublishDao)ServiceFactory.getBean("mu.dataPublish.dataPublishDao");
		return dataPublishDao.queryDataInfoPublishState(); 
	}

	/**
	 * Maps a province code to the text shown in the publish log.
	 */
	public String getProvince(String code) {
		NormDataPublishDao dataPublishDao = (NormDataPublishDao)ServiceFactory.getBean("mu.dataPublish.dataPublishDao");
		return dataPublishDao.getProvince(code);
	}

	public Boolean checkDatasByVersion(String version) {
		NormDataPublishDao dataPublishDao = (NormDataPublishDao)ServiceFactory.getBean("mu.dataPublish.dataPublishDao");
		return dataPublishDao.checkDatasByVersion(version); 
	}

	/**
	 * 测试方法
	 */
	public void test() {
		System.out.println("test方法开始执行*********************************");
	}
}
