/*
 * Moves general-ledger business data between systems as compressed XML files in a file store. The
 * leaf rows of the send/receive configuration drive both directions: each row gives a bean id,
 * looked up through ServiceFactory, and a code that keys that bean's data. sendData collects every
 * bean's list into one map, zips it and uploads it as a single file. The receiveData overloads
 * fetch a task's file or files, unzip them and pass each row's list to its bean with a province.
 * Each receive path writes a receive log row in its finally block.
 */
package gov.calridor.fasp2.gl.sendreceive.service;

import com.zenmelin.businessframework.common.fudsclient.impl.FUDSFile;
import com.zenmelin.businessframework.common.fudsclient.service.IFUDSService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.gl.util.GLUtil;
import gov.calridor.fasp2.gl.util.XMLUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;
import gov.calridor.fasp2.xch.exchangeservice.dto.XCHTaskDTO;
import gov.calridor.fasp2.xch.exchangeservice.taskfile.service.ISendTaskFileService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.log4j.Logger;

/**
 * 总账业务数据收发BO
 */
public class SendReceiveBO implements IReceive {
	/**
	 * 日志管理器
	 */
	protected static Logger logger4j = Logger.getLogger(SendReceiveBO.class);

	/**
	 * Both services start null and are resolved from ServiceFactory on the first getter call, so
	 * code should go through the getters rather than read these fields.
	 */
	private IFUDSService fudsService;
	private ISendTaskFileService sendService;
	/**
	 * 数据库访问对象
	 */
	@Resource(name="fasp2.gl.sendreceive.service.SendReceiveDAO")
	private SendReceiveDAO receiveIssueDAO;

	/**
	 * 获取服务
	 * @return 服务
	 */
	public IFUDSService getFudsService() {
		if (fudsService == null) {
			fudsService = (IFUDSService) ServiceFactory.getBean("fuds.service");
		}
		return fudsService;
	}
	public ISendTaskFileService getSendService() {
		if (sendService == null) {
			sendService = (ISendTaskFileService) ServiceFactory.getBean("xch.localsendtaskfileservice");
		}
		return sendService;
	}
	/**
	 * 获取收发配置表
	 * @param whereSql 条件
	 * @return 收发配置表
	 */
	public List getSrconfig(String whereSql) {
		return receiveIssueDAO.getSrconfig(whereSql);
	}
	/**
	 * 创建接收日志
	 * @param logMap
	 * @throws AppException
	 */
	private void createReceiveLog(Map<String, Object> logMap) throws AppException{
		// The receiver, time, province and year all come from the current session, so a logged-in
		// user context is needed.
		logMap.put("logtype", 2);
		logMap.put("creater", SecureUtil.getCurrentUser().getGuid());
		//执行时间
		logMap.put("createtime", StringUtil.getSysDBDate());
		// A null remark becomes "null" (4 chars) only for the length check; the map keeps null. A
		// 1500-char remark is cut to its first 1000 chars and written back.
		String remark = logMap.get("remark") + "";
		if(remark.length() > 1000) {
			remark = remark.substring(0, 1000);
			logMap.put("remark", remark);
		}
		logMap.put("province", SecureUtil.getUserSelectProvince());
		logMap.put("year", SecureUtil.getUserSelectYear());
		receiveIssueDAO.getFasp2DaoSupport().save(logMap, "fasp_t_glsrreceivelog");
	}

	/**
	 * 总账业务数据发送
	 * @param acctsystype 科目分类
	 * @param appid 应用ID
	 * @throws AppException 异常
	 */
	public Map sendData(String acctsystype, String appid) throws AppException {
		// Only leaf rows take part in sending and receiving.
		List list = receiveIssueDAO.getSrconfig("isleaf = 1");
		List<String> fileguids = new ArrayList<String>();
		Map<String, List> sendDataMap = new HashMap<String, List>();
		String fileguid = null;
		for (Iterator iter = list.iterator(); iter.hasNext();) {
		   Map map = (Map) iter.next();
		   String beanid = map.get("beanid").toString();
		   try {
		   	ISendReceive sendReceive = (ISendReceive)ServiceFactory.getBean(beanid);
			   logger4j.info(beanid);
			   // A bean that returns null is left out of the map, while an empty list is still
			   // stored under its key.
			   List sendData = sendReceive.sendData(acctsystype);
			   if(sendData == null) {
			   	continue;
			   }
			   // The key "CODE_" + code is the one the two-argument receiveData looks up. A second
			   // row with the same code replaces the earlier list.
			   sendDataMap.put("CODE_"+map.get("code"), sendData);
		   } catch (AppException e) {
				e.printStackTrace();
				throw e;
		   }
		}
		try {
			// Even an empty map is zipped and uploaded as one file whose name ends with the
			// database system date.
			ByteArrayInputStream content = new ByteArrayInputStream(XMLUtil.zip(sendDataMap));
			String fileName = "总账业务数据_" + StringUtil.getSysDBDate();
			fileguid = getFudsService().uploadFile(content, fileName, appid);
			fileguids.add(fileguid);
		} catch (AppException e) {
			e.printStackTrace();
			if (fileguid != null) {
				getFudsService().deleteFile(appid, fileguid);
			}
			throw e;
		}
		// The single uploaded guid is returned both as a one-element list and as a plain value.
		Map remap = new HashMap();
		remap.put("fileguids", fileguids);
		// On upload failure the exception reaches the caller, so this point is not reached.
		remap.put("fileguid", fileguid);
		return remap;
	}

	/**
	 * 总账业务数据接收
	 * @param taskguid 要接收的文件
	 * @param appid 应用id
	 * @throws AppException 异常
	 */
	public void receiveData(String taskguid, String appid) throws Exception {
		List list = receiveIssueDAO.getSrconfig("isleaf = 1");
		Exception ex = null;
		String fileGuid = null;
		try {
			// The stored guid is tried first. Otherwise the guid is read from the task's
			// additional info, under "itionalInfo" then "filemap", as a String. The three-argument
			// overload reads the same entry as a map.
			fileGuid = receiveIssueDAO.getFudsFlieGuids(taskguid, appid);
			if(fileGuid == null) {
				XCHTaskDTO tkd = getSendService().getXCHTaskDTOByGuid(taskguid);
				List messageInfo = (List) tkd.getMessageInfo();
				Map addmap = tkd.getAdditionalInfo();
				Map itionalInfo = (Map) addmap.get("itionalInfo");
				fileGuid = (String) itionalInfo.get("filemap");
			}
			// Here the province comes from GLUtil, not from the caller.
			String province = GLUtil.getProvince();
			FUDSFile file = getFudsService().downloadFiles(appid, fileGuid);
			InputStream is = file.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The download is copied in 1024-byte chunks into memory, so the whole file is held
			// before unzipping.
			byte[] b = new byte[1024];
			int n = 0;
			while ((n = is.read(b)) != -1) {
					out.write(b, 0, n);
			}
			String str = XMLUtil.unzip(out.toByteArray());
			Map <String, List>receiveDataMap = XMLUtil.xml2Map(str);
			// Beans receive data in configuration order, and rows with no list or an empty list
			// are skipped.
			for (int i = 0; i < list.size(); i++) {
				Map map = (Map) list.get(i);
				List receiveData = receiveDataMap.get("CODE_"+ map.get("code"));
				if(receiveData == null || receiveData.isEmpty() || receiveData.size() == 0) {
					continue;
				}
				String beanid = map.get("beanid").toString();
				logger4j.info(beanid);
				ISendReceive sendReceive = (ISendReceive) ServiceFactory.getBean(beanid);
				sendReceive.receiveData(receiveData, province);
			}
		}catch (AppException e) {
			ex = e;
			e.printStackTrace();
			throw e;
		}catch (Exception e) {
			ex = e;
			e.printStackTrace();
			throw e;
		}
		finally {
			Map<String, Object> logMap = new HashMap<>();
			logMap.put("guid", StringUtil.createUUID());
			logMap.put("taskguid", taskguid);
			if(ex == null){
				logMap.put("status", 5);
				logMap.put("remark", "");
			}else {
				logMap.put("status", 6);
				logMap.put("remark", ex.getMessage());
			}
			// If writing the log throws, that exception replaces any exception already in flight.
			createReceiveLog(logMap);
		}
	}

	/**
	 * 总账业务数据接收
	 * @param taskguid 要接收的文件
	 * @param appid 应用id
	 * @throws AppException 异常
	 */
	@Override
	public void receiveData(String taskguid, String appid, String provinceCode) throws Exception {
		// Each configuration code here has its own file, found by the plain code without the
		// "CODE_" prefix. Each file holds a list, not a map, and the province is the one passed
		// in.
		List list = receiveIssueDAO.getSrconfig("isleaf = 1");
		Exception ex = null;
		try {
			XCHTaskDTO tkd = getSendService().getXCHTaskDTOByGuid(taskguid);
			List messageInfo = (List) tkd.getMessageInfo();
			Map addmap = tkd.getAdditionalInfo();
			Map itionalInfo = (Map) addmap.get("itionalInfo");
			Map filemap = (Map) itionalInfo.get("filemap");
			String province = provinceCode;
			for (int i = 0; i < list.size(); i++) {
				Map map = (Map) list.get(i);
				String guid = (String) filemap.get(map.get("code"));
				// Rows with no file in the task are skipped. Files are received one by one, so a
				// failure partway through leaves the beans already run with their data received.
				if(guid != null) {
					String beanid = map.get("beanid").toString();
					FUDSFile file = getFudsService().downloadFiles(appid, guid);
					InputStream is = file.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] b = new byte[1024];
					int n = 0;
					while ((n = is.read(b)) != -1) {
						out.write(b, 0, n);
					}
					logger4j.info(beanid);
					String str = XMLUtil.unzip(out.toByteArray());
					List receiveData = XMLUtil.xml2List(str);
					ISendReceive sendReceive = (ISendReceive) ServiceFactory.getBean(beanid);
					sendReceive.receiveData(receiveData, province);
				}
			}
		}catch (AppException e) {
			ex = e;
			e.printStackTrace();
			throw e;
		}catch (Exception e) {
			ex = e;
			e.printStackTrace();
			throw e;
		}
		finally {
			Map<String, Object> logMap = new HashMap<>();
			logMap.put("guid", StringUtil.createUUID());
			logMap.put("taskguid", taskguid);
			if(ex == null){
				logMap.put("status", 5);
				logMap.put("remark", "");
			}else {
				logMap.put("status", 6);
				logMap.put("remark", ex.getMessage());
			}
			createReceiveLog(logMap);
		}
	}
	/**
	 * Updating the task's data is handed entirely to the DAO together with the province.
	 */
	@Override
	public String updateSrdatasub(XCHTaskDTO xchTaskDTO,String provinceCode) throws AppException{
		return receiveIssueDAO.updateSrdatasub(xchTaskDTO ,provinceCode);
	}
	public Map getProvinceList(List provinces){
		return receiveIssueDAO.getProvinceList(provinces);
	}

	/**
	 * This is the same lookup the two-argument receiveData tries first for a file guid.
	 */
	public String getFudsFlieGuids(String taskguid, String appid){
		return receiveIssueDAO.getFudsFlieGuids(taskguid, appid);
	}
	public String updateReceive(String taskguid, String appid){
		return receiveIssueDAO.updateReceive(taskguid, appid);
	}
}
