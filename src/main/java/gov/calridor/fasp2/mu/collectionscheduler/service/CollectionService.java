/*
 * Runs both ends of a province-to-center collection exchange. On the province side, p2csendXch
 * zips XML exports of the latest tables, uploads the zip, and sends an exchange task naming the
 * file; only then does it flag the tables collected. On the center side, centerCollection sends
 * every province a task asking it to collect. importXml downloads a received zip, unpacks it and
 * imports each XML file while holding a shared lock. All temporary files live under the TEMPPATH
 * setting.
 */
package gov.calridor.fasp2.mu.collectionscheduler.service;

import com.zenmelin.businessframework.common.fudsclient.impl.FUDSFile;
import com.zenmelin.businessframework.common.fudsclient.service.IFUDSService;
import com.zenmelin.businessframework.common.xmlimp.IXmlImp;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.rpcfw.termial.RCPConsole;
import com.zenmelin.framework.util.FileManage;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.dicnorm.xml.imp.ImportManager;
import gov.calridor.fasp2.mu.collectionscheduler.dao.CollectionDao;
import gov.calridor.fasp2.mu.collectionscheduler.dao.DataXmlForCollection;
import gov.calridor.fasp2.mu.datainfopublish.DataInfoPublishImpl;
import gov.calridor.fasp2.xch.exchangeservice.taskdic.dto.XCHTaskDICDTO;
import gov.calridor.fasp2.xch.exchangeservice.taskdic.service.ISendTaskDICService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据作业Service
 */
public class CollectionService   {

	private final CollectionDao dao = (CollectionDao) ServiceFactory.getBean("mu.CollecttionDao");
	
	private final DataXmlForCollection xml = (DataXmlForCollection) ServiceFactory.getBean("mu.CollecttionXml");
	
	/**
	 * This lock is shared by all instances. importXml holds it for the whole unpack-and-import
	 * pass.
	 */
	private static final Object lock = new Object();
	
	/**
	 * importXml sets this static field before importing each file. SENDPROVINCE is not assigned in
	 * this class.
	 */
	public static String TABLENAME=null;
	public static String SENDPROVINCE=null;
	/*
	 * 省采集方法
	 * 
	 */
	public void provinceCollection(String code) throws AppException{
		// Uses the first row of the job's latest published version. An empty result throws on
		// get(0).
		List tableList = dao.getCollectionDataInfo(code);
		Map m=(Map) tableList.get(0);
		dao.insertCollectionData(m.get("tablecode").toString(),code);
		System.out.println(code+"抽取成功");
	}
	
	/*
	 * 中央采集方法
	 *
	 */
	public void centerCollection(RCPConsole console){
	
		List<String> provinceList =dao.getProvinceMap();
		List<Map> temProvinces=dao.getAllProvince();
		Map provinces=temProvinces.get(0);
		// Kept as doubles so that counts / length is a fraction; for example, the third of 30
		// provinces reports 0.1.
		double length=provinceList.size();
		double counts=0;
		for(String sendProvince:provinceList){
			XCHTaskDICDTO xtd = new XCHTaskDICDTO();
			xtd.setAppId("fasp");
			List<String> list=new ArrayList<String>();
			xtd.setMessageInfo(list);
			Map map=new HashMap();
			map.put("sendProvince",sendProvince);
			xtd.putAdditionalInfo(map);
			xtd.setProvinceCode("87");
			xtd.setTaskType("muCenterCollection");
			// Each task is addressed to one province through provinceInfo and carries sendProvince
			// in its additional info. It asks the receiver's mu.ProvinceXchHandler to run
			// muCenterCollection.
			xtd.setBeanId("mu.ProvinceXchHandler");
			List<String> l = new ArrayList<String>();
			l.add(sendProvince);
			xtd.setProvinceInfo(l);
			ISendTaskDICService sts = (ISendTaskDICService) ServiceFactory
			.getBean("xch.localsendtaskdicservice");
			try {
				sts.sendDataService(xtd);
			} catch (Exception e) {
				// A failed send is only printed. The loop still advances progress and reports that
				// province as done.
				e.printStackTrace();
			}
			counts++;
			console.setProcess(counts / length);
			// Looks up the name in the map from getAllProvince, which applies the same filter as
			// the code list.
			String name=provinces.get(sendProvince).toString();
			console.println(name+"采集完成.");
			
		}
	}
	/*
	 * 中央采集
	 */
	public void centerCollection(){
		
		List<String> provinceList =dao.getProvinceMap();
		List<Map> temProvinces=dao.getAllProvince();
		// Sends the same per-province task as the console variant, without progress output.
		for(String sendProvince:provinceList){
			XCHTaskDICDTO xtd = new XCHTaskDICDTO();
			xtd.setAppId("fasp");
			List<String> list=new ArrayList<String>();
			xtd.setMessageInfo(list);
			Map map=new HashMap();
			map.put("sendProvince",sendProvince);
			xtd.putAdditionalInfo(map);
			xtd.setProvinceCode("87");
			xtd.setTaskType("muCenterCollection");
			xtd.setBeanId("mu.ProvinceXchHandler");
			List<String> l = new ArrayList<String>();
			l.add(sendProvince);
			xtd.setProvinceInfo(l);
			ISendTaskDICService sts = (ISendTaskDICService) ServiceFactory
			.getBean("xch.localsendtaskdicservice");
			try {
				sts.sendDataService(xtd);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
		
	/*
	 * fuid生成数据表
	 */
	public void creatAndUpdateTables(String fileGuid,String sendProvince) throws AppException, IOException{
		ImportManager im = (ImportManager) ServiceFactory.getBean("fasp2.dicnorm.dataset.importmanger");
		
		String path = GlobalConfig.getConfigData("TEMPPATH");
		File doc = new File(path);
		if (!doc.exists()) {
			doc.mkdirs();
		}
		// Downloads the file and hands it to the import manager together with the sending
		// province. Import failures are printed and not rethrown.
		File f = downFile(fileGuid);
		try {
			im.importDic(f,sendProvince);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * importXml数据动态表
	 * 
	 * @param fileGuid
	 * @param sendProvince
	 * @throws AppException
	 * @throws IOException
	 */
	public void importXml(String fileGuid, String sendProvince)
	throws AppException, IOException {
		synchronized (lock) {
			DataInfoPublishImpl bean = (DataInfoPublishImpl) ServiceFactory.getBean("mu.datainfopublish.impl");
			String path = GlobalConfig.getConfigData("TEMPPATH");
			File zipFile = downFile(fileGuid);
			String fileName = zipFile.getName();
			// Drops the last four characters, so data.zip becomes data.
			fileName = fileName.substring(0, fileName.length() - 4);
			File docFile = new File(path, fileName);
			// Removes any earlier unpack folder of the same name, so stale XML files are not
			// imported.
			if (docFile.exists()) {
				FileManage.deleteFile(docFile.getAbsolutePath());
			}
			docFile.mkdirs();
			FileManage.zip2Doc(zipFile, docFile);
			FileManage.deleteFile(zipFile);
			// Reads the mucollect folder that createZip packs. If the folder is absent, listFiles
			// returns null and the loop throws.
			File newF = new File(docFile, "mucollect");
			File[] doc = newF.listFiles();
			for (File f : doc) {
				// T1.XML gives the table code T1, which is mapped to this province's table name
				// before that file is imported.
				String tablename=f.getName().substring(0, f.getName().length() - 4);
				TABLENAME=dao.getProvinceTableName(tablename,sendProvince);
				importDataInfo(f);
			}
		}
	}
	
	/*
	 * 导入XML数据文件
	 */
	public boolean importDataInfo(File doc) throws AppException, IOException{
		IXmlImp ixi = (IXmlImp) ServiceFactory.getBean("common.xmlimp");
		FileInputStream io = new FileInputStream(doc);
		// Returns true whenever impXml returns normally. Exceptions propagate to the caller.
		ixi.impXml(io, 3000);
		io.close();
		return true;
	}
	/*
	 * 下載fuds上的zip文件
	 */
	public File downFile(String guid) throws AppException, IOException {
		IFUDSService service = (IFUDSService) ServiceFactory
				.getBean("fuds.service");
		// Fetches from the "xch" area. The local copy keeps the server's file name in TEMPPATH,
		// replacing any file with the same name.
		FUDSFile fudsFile = service.downloadFiles("xch", guid);
		InputStream in = fudsFile.getInputStream();
		String d = GlobalConfig.getConfigData("TEMPPATH");
		File doc = new File(d);
		if (!doc.exists()) {
			doc.mkdirs();
		}
		File f = new File(doc, fudsFile.getFilename());
		OutputStream out = new FileOutputStream(f);
		byte[] b = new byte[1024];
		int l = 0;
		// Copies the download in 1 KB chunks until read returns -1.
		while ((l = in.read(b)) != -1) {
			out.write(b, 0, l);
		}
		out.flush();
		in.close();
		out.close();
		return f;
	}
	
	/*
	 * 调用xml方法,生成zip文件
	 */
	public File createZip() throws AppException, IOException {
		String tempPath = GlobalConfig.getConfigData("TEMPPATH");
		if (tempPath == null) {
			System.out.println("临时路径为空！");
		}	        
		// TEMPPATH is deleted with everything in it and then recreated with a mucollect subfolder.
		// A null path is only logged before new File throws NullPointerException.
		File f = new File(tempPath);
		if (f.exists()) {
			FileManage.deleteFile(f);
		}
		f.mkdir();
		f= new File(tempPath, "mucollect");
		f.mkdir();		
		List<String> l = dao.getTableList();
		xml.createXml(f, l);
		// The zip is named mucollect plus the first eight characters of the database date. The
		// unzipped folder is removed once the zip is built.
		File zip = new File(tempPath, "mucollect"+ StringUtil.getSysDBDate().substring(0, 8) + ".zip");
		FileManage.doc2Zip(f, zip);
		FileManage.deleteFile(f);
		return zip;	
	}
	
	public void p2csendXch(String sendProvince) {
		try {
			// Tables are flagged collected only after createZip and send both return. If either
			// throws, the flags stay unchanged and the error is printed.
			send(createZip(),sendProvince);
			//将表中数据置为已采集
			List<String> tableList = dao.getTableList();
			dao.updateTableDataState(tableList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String send(File file,String sendProvince) throws FileNotFoundException, AppException{
		IFUDSService service = (IFUDSService) ServiceFactory
		.getBean("fuds.service");
		FileInputStream io = new FileInputStream(file);
		String guid = null;
		try {
		 // Uploads under the "fasp" area. Any upload failure becomes an AppException, and the
		 // stream is closed either way.
		 guid = service.uploadFile(io, file.getName(), "fasp");
		} catch (Exception e) {
			throw new AppException("", "文件："+file.getPath()+"上传文件服务器失败");
		} finally{
			if(io!=null)try {
				io.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
			String province = sendProvince;
			// The task goes to the receiver "87".
			return send(guid,"87",province);
	}
	
	public String send(String fileguid,String provinces,String sendProvince) throws AppException{
		Map<String,Object> m = new HashMap<String,Object>();
		// The file guid and sending province go into the additional-info map that send2Xch
		// attaches to the task.
		m.put("file", fileguid);
		m.put("sendprovince", sendProvince);
		String date = StringUtil.getSysDBDate().substring(0, 8);
		String taskguid=null;
			send2Xch(fileguid, provinces, m, date);
		return taskguid;
	}
	
	/**
	 * 采集时发送交换任务调度信息
	 * 
	 * @param fileguid
	 *            附zip文件
	 * @param province
	 *            　接收任务的省
	 * @param m
	 * @param date
	 * @throws AppException
	 */
	private void send2Xch(String fileguid, String province, Map<String, Object> m,
			String date) throws AppException {
		ArrayList<String> l = new ArrayList<String>();
		XCHTaskDICDTO xtd = new XCHTaskDICDTO();
		xtd.setAppId("fasp");
		List<String> list=new ArrayList<String>();
		list.add(fileguid);
		xtd.setMessageInfo(list);
		xtd.putAdditionalInfo(m);
		// The task carries the file guid as message info and the sending province as provinceCode.
		// It is addressed to the given province for mu.CenterXchHandler under type
		// muProvinceCollection.
		xtd.setProvinceCode(m.get("sendprovince").toString());
		xtd.setTaskType("muProvinceCollection");
		xtd.setBeanId("mu.CenterXchHandler");
		l.add(province);
		xtd.setProvinceInfo(l);
		ISendTaskDICService sts = (ISendTaskDICService) ServiceFactory
				.getBean("xch.localsendtaskdicservice");
		try {
			sts.sendDataService(xtd);
		} catch (Exception e) {
			// A send failure is printed and rethrown as AppException. centerCollection, by
			// contrast, prints the error and carries on.
			e.printStackTrace();
			throw new AppException("", "文件："+fileguid+"交换任务发送失败");
		}
	}
	

}
