/*
 * Static helpers that move edition data through an exchange service and prepare it for display.
 * createFileguid turns a map into JSON, uploads it to the file service and returns the guid it
 * gets back. sendXCHRequest wraps guids and request codes into an exchange task, and calls
 * createFileguid when no guids are given. It reports success from the task's status list.
 * getVersions reads each app's version on its own thread, and getConfigData merges that version
 * map into rows for display.
 */
package gov.calridor.fasp2.fw.edition.common;

import com.zenmelin.businessframework.appupgrade.update.InstallServiceFactory;
import com.zenmelin.businessframework.common.fudsclient.service.IFUDSService;
import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.springexp.LoadAppidFactory;
import com.zenmelin.framework.util.JsonUtils;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.edition.dto.EditionFileDTO;
import gov.calridor.fasp2.fw.edition.service.EditionXCHMsgReceiveService;
import gov.calridor.fasp2.fw.edition.util.DateUtil;
import gov.calridor.fasp2.xch.exchangeservice.dto.XCHTaskStatusDTO;
import gov.calridor.fasp2.xch.exchangeservice.taskfile.dto.XCHTaskFileDTO;
import gov.calridor.fasp2.xch.exchangeservice.taskfile.service.ISendTaskFileService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class CommonHandler {
	private static final Logger logger = Logger.getLogger(EditionXCHMsgReceiveService.class);
	/**
	 * 创建发送服务器端文件返回fileguid
	 * @param fileinfo
	 * @return
	 */
	public static String createFileguid(final Map fileinfo){
		// The caller's map is changed before it is turned into JSON, so these file entries become
		// part of the uploaded content and remain in the map afterwards.
		fileinfo.put("ext", "txt");
		String filename="getSuperEditionInfos.txt";
		fileinfo.put("filename","EditionIO.txt");
		fileinfo.put("fieldname", "uploadFile");
		fileinfo.put("filepath", "EditionIO.txt");
		fileinfo.put("param", null);
		String fileguid = null;
		InputStream io = null;
		try{
			io = new ByteArrayInputStream(JsonUtils.ObjectToJson(fileinfo).getBytes());
			IFUDSService service = (IFUDSService)ServiceFactory.getBean("fuds.service");
			long beginTime=System.currentTimeMillis();//开始时间
			// An upload failure is caught below and only logged, so the method returns null
			// instead of throwing, and callers must handle a null guid.
			fileguid = service.uploadFile(io,filename,"fasp");//上传文件到服务器
			long endTime=System.currentTimeMillis();//结束时间
			System.out.println("文件："+filename+"上传用时："+(endTime - beginTime)+"毫秒");
			logger.debug("文件："+filename+"上传文件服务器成功,GUID="+fileguid);
		}catch(Exception e){
			logger.error("文件："+filename+"上传文件服务器失败",e);
		}finally{
			if(io != null){
				try{
					io.close();
				}catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return fileguid;
	}

	/**
	 * Returns true only when at least one status reported for the new task has code 5. An
	 * AppException is logged and gives false, while other runtime exceptions propagate to the
	 * caller.
	 */
	public static boolean sendXCHRequest(List<String> fileguids, final String sendProvince,
			final String acceptProvince, final String XCHRequestType, final Map<String, Object> additionalMap) {
		boolean isSucc = false;
		try{
			XCHTaskFileDTO xtd = new XCHTaskFileDTO();
			xtd.setAppId("fasp");
			xtd.setProvinceCode(sendProvince);
			List<String> acceptProvinces = new ArrayList<String>();
			acceptProvinces.add(acceptProvince);
			xtd.setProvinceInfo(acceptProvinces);
			// These three keys overwrite any entries with the same names in the caller's map,
			// which is also the content uploaded when no guids are supplied.
			additionalMap.put("requestType", XCHRequestType);
			additionalMap.put("sendCode", sendProvince);
			additionalMap.put("acceptCode", acceptProvince);
			xtd.putAdditionalInfo(additionalMap);// 添加附加信息
			// With no guids given, the request payload itself is uploaded as a file, so the task
			// still carries one message file.
			if (fileguids == null || fileguids.size() == 0) {
				fileguids = new ArrayList<String>();
				fileguids.add(createFileguid(additionalMap));
			}
			xtd.setMessageInfo(fileguids);// 设置数据消息包文件
			xtd.setTaskType("EditionFile");
			xtd.setBeanId("editionXCHMsgReceiveService");
			ISendTaskFileService sts = (ISendTaskFileService)ServiceFactory.getBean("xch.localsendtaskfileservice");
			String taskguid = sts.sendDataService(xtd);
			// Status is read right after sending, so the result depends on a code 5 already being
			// recorded at this moment.
			List<XCHTaskStatusDTO> logList = sts.querySTNowStatusBytaskGuid(taskguid);
			for(XCHTaskStatusDTO xtsdto:logList){
				if("5".equals(xtsdto.getStatusCode())){
					isSucc = true;
					break;
				}
			}
		}catch(AppException e){
			e.printStackTrace();
			logger.error("XCH请求发生异常：",e);
		}
		return isSucc;
	}

	/**
	 * Returns a copy mapping appid to version map for the loaded apps, skipping common and portal.
	 * An app whose lookup threw maps to null, and an app still running after the wait is absent.
	 */
	public static Map<String, Map<String, String>>  getVersions() {
		// Synchronized map written by several threads at once.
		final Map<String, Map<String, String>> m = Collections.synchronizedMap(new HashMap<String, Map<String, String>>());
		Map<String, CommonDTO> dtos = LoadAppidFactory.newInstance().getAllApp();
		Collection<String> set = dtos.keySet();
		// state[0] counts running threads and state[1] caps the wait rounds. pending is the same
		// array, so the anonymous threads can update the count.
		int state[] = new int[2];
		state[1] = 15; //最大循环次数
		final int pending[] = state;
		for (String appid : set) {
			final String app = appid;
			if(appid.equals("common"))continue;
			if(appid.equals("portal"))continue;
			pending[0]++; //线程计数
			Thread t = new Thread() {
				public void run() {
					try {
						sleep(100);
						Map<String, String> version = InstallServiceFactory.instance(app).getVersion2(app);
						m.put(app, version);
					} catch (Exception e) {
						m.put(app, null);
					} finally {
						pending[0]--;
					}
				}
			};
			t.start();
		}
		try {
			// Waits one second, then up to 15 more one-second rounds while threads remain, so the
			// call blocks for about 16 seconds at most before copying whatever has arrived.
			Thread.sleep(1000l);
		} catch (Exception e3) {
		}
		while (pending[0] != 0 && state[1] > 0) {
			try {
				state[1]--;
				Thread.sleep(1000l);
			} catch (Exception e) {
				logger.error("获取版本号失败gov.mof.fasp2.fw.edition.component.EditionManageComponent.getVersions()",e);
			}
		}
		// Copying under the map's lock keeps late threads from writing while the copy is made.
		synchronized (m) {
			return new HashMap<String, Map<String, String>>(m);
		}
	}
	/**
	 * Builds one EditionFileDTO per input row, reformats createtime, replaces status codes 0 to 3
	 * with display labels, and compares the row's version with the installed version taken from m.
	 */
	public static List getConfigData(final List<Map> datalist, final Map<String, Map<String, String>> m)throws ParseException, IOException {
		List result = new ArrayList();
		EditionFileDTO e = null;
		Map<String,String> appmap = new HashMap<String,String>();
		for (int i = 0; i < datalist.size(); i++){
			e = new EditionFileDTO();
			e.putAll(datalist.get(i));
			e.setCreatetime(DateUtil.fullDateTimeStr2FormtStr(e.getCreatetime(),"yyyy.MM.dd HH:mm:ss"));
			// Status codes other than 0 to 3 are left unchanged.
			if(e.getStatus().equals("1"))e.setStatus("已下载");
			else if(e.getStatus().equals("0"))e.setStatus("未下载");
			else if(e.getStatus().equals("2"))e.setStatus("正在下载");
			else if(e.getStatus().equals("3"))e.setStatus("重新下载");
			// If the app has no entry in m, or its version is blank, the row shows - and issame is
			// left unset. Otherwise issame is 是 on an exact string match, such as 1.2 against 1.2,
			// and 否 for 1.2 against 1.3.
			appmap = m.get(e.getAppid());
			if(appmap == null){
				e.setAppversion("-");
			}else{
				String appversion = appmap.get("version");
				if(appversion == null || appversion.equals("")){
					e.setAppversion("-");
				}else{
					if(appversion.equals(e.getVersion())){
						e.setIssame("是");
					}else{
						e.setIssame("否");
					}
					e.setAppversion(appversion);
				}
			}
			result.add(e);
		}
		return result;
	}
}
