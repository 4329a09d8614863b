/*
 * Builds a zip of XML exports for all listed tables, uploads it to the file service and submits an
 * exchange task that points at the uploaded file. sendService drives the flow. createZip rebuilds
 * a temporary "dicsend" directory, fills it through DataXml.createXml, zips it and removes the
 * directory. send(File, String) uploads the zip and passes the returned guid to send(String,
 * String, String). That method assembles the task's additional info, and send2Xch submits it. The
 * keys "file" and "sendprovince" in that map are the ones DataZyHandler reads.
 */
package gov.calridor.fasp2.dicnorm.receive.service;

import com.zenmelin.businessframework.common.fudsclient.service.IFUDSService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.FileManage;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dicnorm.receive.dao.ReceiveDao;
import gov.calridor.fasp2.dicnorm.receive.imp.DataXml;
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

public class DataSendService {

	private ReceiveDao dao = (ReceiveDao) ServiceFactory.getBean("fasp2.dicnorm.receive.receivedao");

	private DataXml dataXml = (DataXml) ServiceFactory.getBean("fasp2.dicnorm.receive.dataxml");

	/*
	 * 获取所有表list
	 */
	public List<Map<String, String>> getTableName() {

		return dao.getTableNameListMap();
	}

	/**
	 * 
	 * @Description: 返回xml压缩包
	 *
	 */
	public File createZip() throws AppException, IOException {
		String tempPath = GlobalConfig.getConfigData("TEMPPATH");
		if (tempPath == null) {
			System.out.println("临时路径为空！");
		}
		// Removing an existing directory first keeps XML files from an earlier run out of the new
		// zip.
		File f = new File(tempPath, "dicsend");
		if (f.exists()) {
			FileManage.deleteFile(f);
		}
		f.mkdir();

		dataXml.createXml(f);
		// 创建压缩文件
		File zip = new File(tempPath, "dicsend" + StringUtil.getSysDBDate().substring(0, 8) + ".zip");
		FileManage.doc2Zip(f, zip);
		// 删除临时文件夹
		FileManage.deleteFile(f);
		return zip;
	}

	/*
	 * 上传服务器发送
	 */
	public void sendService(String sendProvince) throws AppException {
		try {
			send(createZip(), sendProvince);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including IOException from file creation, reaches the caller as an
			// AppException carrying only the message text.
			throw new AppException(e.getMessage());
		}
	}

	/*
	 * * 根据发送的省区，发送压缩包
	 * 
	 * @param file
	 * 
	 * @param sendProvince
	 */

	public String send(File file, String sendProvince) throws FileNotFoundException, AppException {
		IFUDSService service = (IFUDSService) ServiceFactory.getBean("fuds.service");
		FileInputStream io = new FileInputStream(file);
		String guid = null;
		try {
			// The upload is made under app id "fasp", and the returned guid identifies the file in
			// the task.
			guid = service.uploadFile(io, file.getName(), "fasp");
		} catch (Exception e) {
			// Upload errors are reported with the local file path, and the stream is still closed
			// in finally.
			throw new AppException("",  "文件："+file.getPath()+"上传文件服务器失败");
		}finally{
			if (io!=null) {
				try {
					io.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		}
		String province = sendProvince;
		// "87" becomes the task's single province-info entry, while the caller's province becomes
		// the task's province code.
		return send(guid, "87", province);
	}

	/*
	 * 发送文件
	 */
	public String send(String fileguid, String provinces, String sendProvince) throws AppException {
		Map<String, Object> m = new HashMap<>();
		// The table list from getTableNameList travels with the task, together with the file guid.
		m.put("table", dao.getTableNameList());
		m.put("file", fileguid);
		// Built from the same eight-character date prefix as the zip name, so dicname matches the
		// zip's base name.
		m.put("dicname", "dicsend" + StringUtil.getSysDBDate().substring(0, 8));
		m.put("sendprovince", sendProvince);

		IDataSetService bean = (IDataSetService) ServiceFactory.getBean("fasp2.dic.dataset.service");
		
		String date = StringUtil.getSysDBDate().substring(0, 8);
		String taskguid = null;
		send2Xch(fileguid, provinces, m,date);
		
		return taskguid;
	}

	/**
	 * @Description: 根据配置的信息发给中央
	 */

	private void send2Xch(String fileguid, String provinceId, Map<String, Object> m,String date) throws AppException {
		ArrayList<String> l = new ArrayList<>();
		XCHTaskDICDTO xtd = new XCHTaskDICDTO();

		xtd.setAppId("fasp");
		List<String> list = new ArrayList<>();
		list.add(fileguid);
		xtd.setMessageInfo(list);
		xtd.putAdditionalInfo(m);
		// A map without "sendprovince" fails here with a NullPointerException.
		String sendProvince = m.get("sendprovince").toString();
		xtd.setProvinceCode(sendProvince);
		xtd.setTaskType("dicnomr");
		// The receiving side is selected by this bean id together with app "fasp" and type
		// "dicnomr".
		xtd.setBeanId("fasp2.dictablecollection.xch.zyhandler");
		l.add(provinceId);
		xtd.setProvinceInfo(l);
		ISendTaskDICService sts = (ISendTaskDICService) ServiceFactory.getBean("xch.localsendtaskdicservice");
		try {
			sts.sendDataService(xtd);
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("", "文件：" + fileguid + "发送交换任务失败");
		}
	}
}
