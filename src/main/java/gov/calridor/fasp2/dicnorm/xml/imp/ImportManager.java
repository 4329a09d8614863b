/*
 * Unpacks a downloaded norm archive into the configured TEMPPATH folder and passes its XML files
 * one by one to the shared XML import service. The order is fixed: the version record, then
 * elements, columns, data sets and views, then every remaining value-domain file, and rules last.
 * Archives are fetched from the file service by guid. importVersion and importVersionForAUTO wrap
 * that step with receive-state updates and a completion message back to the sender. Both importDic
 * overloads hold one lock and share the static DSCODE, SENDPROVINCE and NormImport.version. When
 * they finish, they reset that version and the cached state of the column and data-set import
 * beans.
 */
package gov.calridor.fasp2.dicnorm.xml.imp;

import com.zenmelin.businessframework.common.fudsclient.impl.FUDSFile;
import com.zenmelin.businessframework.common.fudsclient.service.IFUDSService;
import com.zenmelin.businessframework.common.xmlimp.IXmlImp;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.rpcfw.termial.RCPConsole;
import com.zenmelin.framework.util.FileManage;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.dicnorm.norm.dao.NormDao;
import gov.calridor.fasp2.dicnorm.norm.dto.NormStateDTO;
import gov.calridor.fasp2.dicnorm.norm.dto.NormVersionDTO;
import gov.calridor.fasp2.dicnorm.norm.dto.VersionStateEnum;
import gov.calridor.fasp2.dicnorm.norm.service.NormVersionService;
import gov.calridor.fasp2.dicnorm.util.DicUtil;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;
import gov.calridor.fasp2.xch.exchangeservice.taskdic.dto.XCHTaskDICDTO;
import gov.calridor.fasp2.xch.exchangeservice.taskdic.service.ISendTaskDICService;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ImportManager extends AbstractComponentService{

	private final Logger logger = Logger.getLogger(ImportManager.class);

	private static String NORM_DE = "NORM_DE.XML";

	private static String NORM_DS = "NORM_DS.XML";
	private static String NORM_DSVIEW = "NORM_DSVIEW.XML";
	private static String NORM_DSVIEWLOGIC = "NORM_DSVIEWLOGIC.XML";

	private static String NORM_COLUMN = "NORM_COLUMN.XML";
	private static String NORM_RULE = "NORM_RULE.XML";
	private static String NORM_VERSION = "NORM_VERSION.XML";
	
	private static String CENTEROFFICE = "CENTEROFFICE.XML";

	
	
	/**
	 * Package-visible statics that importDic sets for each file before calling importFile. The
	 * lock is held for the whole import, so two imports cannot overwrite each other's values.
	 */
	static String DSCODE = null;
	static String SENDPROVINCE = null;
	private static final Object lock = new Object();

	/**
	 * Returns an empty map on success and a map holding only "msg" on any failure. The exception
	 * is printed, not rethrown, so callers must check the map.
	 */
	public Map importDic(File zipFile) throws AppException{
		NormDao dao = (NormDao) ServiceFactory
				.getBean("fasp2.dicnorm.norm.dao.normdao");
			Map<String,Object> map=new HashMap<String,Object>();
			synchronized (lock) {
				try{
					String path = GlobalConfig.getConfigData("TEMPPATH");
					String fileName = zipFile.getName();
					// Drops the last four characters, so "norm20.zip" becomes the folder name
					// "norm20". Any existing folder of that name is deleted first, so stale files
					// from an earlier run are not imported.
					fileName = fileName.substring(0,fileName.length()-4);
					File docFile = new File(path,fileName);
					if(docFile.exists()){
						FileManage.deleteFile(docFile.getAbsolutePath());
					}
					docFile.mkdirs();
					
					FileManage.zip2Doc(zipFile, docFile);
					// The archive is expected to unpack into one top-level folder, and the first
					// entry listed is taken as the folder holding the XML files.
					File doc = docFile.listFiles()[0];
					// The version file goes first because the rollback in the catch block and the
					// sync update after the rules both rely on NormImport.version, which
					// NormImport.imp sets while a version record is imported.
					importFile(new File(doc,NORM_VERSION));
					importFile(new File(doc,NORM_DE));
					
					importFile(new File(doc,NORM_COLUMN));
					importFile(new File(doc,NORM_DS));
					importFile(new File(doc,NORM_DSVIEW));
					importFile(new File(doc,NORM_DSVIEWLOGIC));
					System.out.println("业务要素创建完成");
					
					// Every file not named by the fixed constants is treated as a value-domain
					// file or the center-office file. Names are compared without regard to case.
					File[] list = doc.listFiles(new FileFilter() {
						
						public boolean accept(File file) {
							if(file.getName().equalsIgnoreCase(NORM_DE) ||
									 file.getName().equalsIgnoreCase(NORM_DS) 
									|| file.getName().equalsIgnoreCase(NORM_DSVIEW)
									|| file.getName().equalsIgnoreCase(NORM_DSVIEWLOGIC)
									||
									file.getName().equalsIgnoreCase(NORM_COLUMN)||file.getName().equalsIgnoreCase(NORM_VERSION) ||  file.getName().equalsIgnoreCase(NORM_RULE)){
								return false;
							}else{
								return true;
							}	
						}
					});
					
					
					
					for (File f : list) {
						if(CENTEROFFICE.equalsIgnoreCase(f.getName())) {
							// The whole table is emptied first, so the center-office file replaces
							// its contents rather than adding to them.
							String sql = "delete from P#FASP_T_PUPCENTEROFFICE";
							dao.execute(sql);
							importFile(f);
						}else {
						
						// The file name without its extension becomes DSCODE, so "AD01.XML" gives
						// "AD01". It is set before importFile runs for this file.
						DSCODE = f.getName().substring(0, f.getName().length() - 4);
						System.out.println("导入值域"+DSCODE); 
						
						importFile(f);
						}
				
						
					}
					System.out.println("over");   
					importFile(new File(doc,NORM_RULE));
					
					
					// The version read back here is the one recorded in NormImport.version during
					// the imports above, and it is marked with issync "0".
					NormVersionDTO normVersionDTO = dao.getNormByVersion(NormImport.version);
					normVersionDTO.setIssync("0");
					dao.updateNormVersionSyncForReceive(normVersionDTO);
				}catch (Exception e) {
					// If a version record had been saved before the failure, that version is
					// deleted so a half-imported version does not remain.
					if(null!=NormImport.version){
						NormVersionService s = (NormVersionService) ServiceFactory
								.getBean("fasp2.dicnorm.dicnormc.service");
						
						try {
							s.delNormVersion(NormImport.version);
						} catch (AppException e1) {
							e1.printStackTrace();
						}
					
					}
					e.printStackTrace();
					map.put("msg","文件内容错误,请检查文件内容");
				}finally{
					((DataSetColumnImport)ServiceFactory.getBean("fasp2.dicnorm.datasetcol.import")).clear();
					((DataSetImport)ServiceFactory.getBean("fasp2.dicnorm.dataset.import")).clear();
					// Reset in finally so the next import, on either overload, starts without a
					// version left over from this run.
					NormImport.version=null;
				}
			}

		

		return map;
		
	}
	
	
	/**
	 * Streams one XML file into the shared import service, which is looked up on each call. The
	 * stream is closed after impXml returns.
	 */
	private void importFile(File f) throws AppException, IOException {
		IXmlImp ixi = (IXmlImp) ServiceFactory
				.getBean("common.xmlimp");
		
		FileInputStream io = new FileInputStream(f);
		ixi.impXml(io,3000);
		io.close();
		
	}


	/**
	 * Downloads the file stored under guid in the "xch" area of the file service into TEMPPATH,
	 * keeping the stored file name, and returns the local copy. An existing file of that name is
	 * overwritten by FileOutputStream.
	 */
	public File downFile(String guid) throws AppException, IOException{
		IFUDSService service = (IFUDSService) ServiceFactory.getBean("fuds.service");
		FUDSFile fudsFile = service.downloadFiles("xch", guid);
		InputStream in = fudsFile.getInputStream();
		
		String d = GlobalConfig.getConfigData("TEMPPATH");
		File doc = new File(d);
		
		if(!doc.exists()){
			doc.mkdirs();
		}
		
		File f = resolveInDir(doc, fudsFile.getFilename());
		logger.debug("从FUDS上下载文件到"+f.getPath());
		OutputStream out = new FileOutputStream(f);
		
		byte[] b = new byte[1024];
		int l = 0;
		// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
		while((l = in.read(b)) != -1){
			out.write(b, 0, l);
		}
		
		out.flush();
		in.close();
		out.flush();
		
		out.close();
		logger.debug(f.getPath()+"下载结束");
		return f;
	}

	/**
	 * Returns dir/name only when its canonical path lies inside dir. A name such as "../a.zip"
	 * resolves to dir's parent and throws IOException.
	 */
	private static File resolveInDir(File dir, String name) throws IOException {
		File f = new File(dir, name);
		String dirPath = dir.getCanonicalPath();
		// The trailing separator stops a sibling such as "/tmp/data2" from passing the prefix test
		// for "/tmp/data".
		if (!dirPath.endsWith(File.separator)) {
			dirPath = dirPath + File.separator;
		}
		if (!f.getCanonicalPath().startsWith(dirPath)) {
			throw new IOException("文件名不合法: " + name);
		}
		return f;
	}
	

	 
	
	/**
	 * Requires a receive record for the version in FASP_T_NORMRECEIVE, or it throws. It downloads
	 * and imports the archive only when FASP_T_NORMVERSION has no row for the version, then marks
	 * the receiving province and lower divisions as received. The completion message to
	 * fromProvince is sent in both cases, and progress is reported on the console.
	 */
	public void importVersion(String version,RCPConsole console,String toProvince,String fromProvince) throws Exception{
		NormDao dao = (NormDao) ServiceFactory
		.getBean("fasp2.dicnorm.norm.dao.normdao");
		String wheresql = " version =? ";
		List<FaspDTO> list = dao.query(null, wheresql, "FASP_T_NORMRECEIVE", new Object[]{version}, null, null, NormStateDTO.class);
	     if(list==null||list.size()==0){
	    	 throw new AppException("","没有找到版本数据");
	     }
	     List<NormVersionDTO> versionList = dao.query(null, wheresql, "FASP_T_NORMVERSION", new Object[]{version}, null, null, NormVersionDTO.class);
		     if(versionList==null||versionList.size()==0){   
		    	 FaspDTO dto = list.get(0);
		    	 String guid = dto.getString("fileguid");
		 		
				 String path = GlobalConfig.getConfigData("TEMPPATH");
				 File doc = new File(path);
				 
				 if(!doc.exists()){
						doc.mkdirs();
				 }		
				 
				console.println("下载文件");
				File f = this.downFile(guid);
				
				console.setProcess(0.15d);
				
				console.println("导入文件中");
				this.importDic(f);
				
				console.setProcess(0.5d);
				
				NormVersionDTO normVersionDTO = dao.getNormByVersion(version);
				normVersionDTO.setIssync("0");
				dao.updateNormVersionSyncForReceive(normVersionDTO);

				//版本下载完成修改省级状态
				NormStateDTO stateDTO = dao.getReceiveByVersion(version, toProvince);
				if (stateDTO != null) {
					stateDTO.setState(VersionStateEnum.VERSION_RECEIVED);
					stateDTO.setAccepttime(StringUtil.getSysDBDate());
					dao.setReceiveState(stateDTO);
				}
				
				//修改下级区划的接收状态
				List<String> admindivList = DicUtil.getAllAdmindivs();
				// Each division code not ending in "00" that has a receive record for this version
				// is set to received with the current database time. Divisions without a record
				// are skipped.
				for (String admindiv : admindivList) {
					if(!admindiv.endsWith("00")){
						NormStateDTO stateDto = dao.getReceiveByVersion(version, admindiv);
						if (null != stateDto) {
							stateDto.setState(VersionStateEnum.VERSION_RECEIVED);
							stateDto.setAccepttime(StringUtil.getSysDBDate());
							dao.setReceiveState(stateDto);
						}

					}
					
				}
				
			}
		    //状态移交完毕
            System.out.println("开始向发送端返回接收完成时间消息");
            
            ISendTaskDICService sts = (ISendTaskDICService) ServiceFactory.getBean("xch.localsendtaskdicservice");
            		
    		XCHTaskDICDTO xch = new XCHTaskDICDTO();
    		xch.setAppId("fasp");
    		List<String> l = new ArrayList<String>();
    		xch.setMessageInfo(l);
    		Map<String,Object> map = new HashMap<String,Object>();
    		map.put("version", version);
    		xch.putAdditionalInfo(map);
    		// The message carries the version in its additional info, uses toProvince as its own
    		// province code, sets "toupper", and is addressed only to fromProvince.
    		xch.setProvinceCode(toProvince);
    		xch.setTaskType("dicnomr");
    		xch.setBeanId("fasp2.dicnomr.xch.receivehandler");
    		xch.setCreateTime();
    		xch.put("toupper", true);
    		List<String> provinceList = new ArrayList<String>();
    		provinceList.add(fromProvince);
    		xch.setProvinceInfo(provinceList);
    		sts.sendDataService(xch);
		   
	}
	
	/**
	 * Same flow as importVersion but without console progress, and the province's record gets no
	 * accept time here. The message uses the province chosen by the current user as both its
	 * province code and "sendprovince", and it is always addressed to province "87".
	 */
	public void importVersionForAUTO(String version,String toProvince) throws Exception{
		NormDao dao = (NormDao) ServiceFactory
		.getBean("fasp2.dicnorm.norm.dao.normdao");
		String wheresql = " version =? ";
		List<FaspDTO> list = dao.query(null, wheresql, "FASP_T_NORMRECEIVE", new Object[]{version}, null, null, NormStateDTO.class);
	     if(list==null||list.size()==0){
	    	 throw new AppException("","没有找到版本数据");
	     }
	     List<NormVersionDTO> versionList = dao.query(null, wheresql, "FASP_T_NORMVERSION", new Object[]{version}, null, null, NormVersionDTO.class);
		     if(versionList==null||versionList.size()==0){   
		    	 FaspDTO dto = list.get(0);
		    	 String guid = dto.getString("fileguid");
		 		
				 String path = GlobalConfig.getConfigData("TEMPPATH");
				 File doc = new File(path);
				 
				 if(!doc.exists()){
						doc.mkdirs();
				 }		
				 
				File f = this.downFile(guid);
				this.importDic(f);
				NormVersionDTO normVersionDTO = dao.getNormByVersion(version);
				normVersionDTO.setIssync("0");
				dao.updateNormVersionSyncForReceive(normVersionDTO);

				//版本下载完成修改省级状态
				NormStateDTO stateDTO = dao.getReceiveByVersion(version, toProvince);
				if (stateDTO != null) {
					stateDTO.setState(VersionStateEnum.VERSION_RECEIVED);
					dao.setReceiveState(stateDTO);
				}
				
				//修改下级区划的接收状态
				List<String> admindivList = DicUtil.getAllAdmindivs();
				for (String admindiv : admindivList) {
					if(!admindiv.endsWith("00")){
						NormStateDTO stateDto = dao.getReceiveByVersion(version, admindiv);
						if (null != stateDto) {
							stateDto.setState(VersionStateEnum.VERSION_RECEIVED);
							stateDto.setAccepttime(StringUtil.getSysDBDate());
							dao.setReceiveState(stateDto);
						}

					}
					
				}
				
			}
		    //状态移交完毕
            
            ISendTaskDICService sts = (ISendTaskDICService) ServiceFactory.getBean("xch.localsendtaskdicservice");
            		
    		XCHTaskDICDTO xch = new XCHTaskDICDTO();
    		xch.setAppId("fasp");
    		List<String> l = new ArrayList<String>();
    		xch.setMessageInfo(l);
    		Map<String,Object> map = new HashMap<String,Object>();
    		map.put("version", version);
    		xch.putAdditionalInfo(map);
    		xch.setProvinceCode(SecureUtil.getUserSelectProvince());
    		xch.setTaskType("dicnomr");
    		xch.setBeanId("fasp2.dicnomr.xch.receivehandler");
    		xch.setCreateTime();
    		xch.put("toupper", true);
    		//从省
    		xch.put("sendprovince", SecureUtil.getUserSelectProvince());
    		List<String> provinceList = new ArrayList<String>();
    		provinceList.add("87");
    		xch.setProvinceInfo(provinceList);
    		sts.sendDataService(xch);
		   
	}
	
	
	/**
	 * Makes sure TEMPPATH exists, then downloads the archive by guid and imports its files as
	 * value-domain tables for sendProvince.
	 */
	public void importDicTable(String  fileGuid,String sendProvince)throws Exception{
		String path = GlobalConfig.getConfigData("TEMPPATH");
		File doc = new File(path);
		
		if(!doc.exists()){
		doc.mkdirs();
		}
		File f = this.downFile(fileGuid);
		this.importDic(f,sendProvince);
		
	}
	
	/**
	 * Value-domain-only import. Unlike the single-argument overload, it imports no version,
	 * element, column or rule files. It rethrows any failure instead of returning a message and
	 * does no version rollback.
	 */
	public void importDic(File zipFile,String sendProvince) throws Exception{
		synchronized (lock) {
			try{
				String path = GlobalConfig.getConfigData("TEMPPATH");
				String fileName = zipFile.getName();
				fileName = fileName.substring(0,fileName.length()-4);
				File docFile = new File(path,fileName);
				if(docFile.exists()){
					FileManage.deleteFile(docFile.getAbsolutePath());
				}
				docFile.mkdirs();
				FileManage.zip2Doc(zipFile, docFile);
				File doc = docFile.listFiles()[0];
				
				// Only the element, data-set, column, version and rule files are skipped here.
				// Every other file in the folder is imported as a value domain.
				File [] list = doc.listFiles(new FileFilter() {
					public boolean accept(File file) {
						if(file.getName().equalsIgnoreCase(NORM_DE) ||
								 file.getName().equalsIgnoreCase(NORM_DS) ||
								 file.getName().equalsIgnoreCase(NORM_COLUMN)||
								 file.getName().equalsIgnoreCase(NORM_VERSION) ||
								 file.getName().equalsIgnoreCase(NORM_RULE)){
							return false;
						}else{
							return true;
						}	
					}
				});
				
				for (File f : list) {
					DSCODE = f.getName().substring(0, f.getName().length() - 4);
					// Both statics are set before each importFile call, so whatever reads them
					// during that import sees this file's code and the sending province.
					SENDPROVINCE = sendProvince;
					System.out.println("导入值域"+DSCODE);
					importFile(f);
				}
				System.out.println("over");
			}catch (Exception e) {
				throw e;
			}finally{
				((DataSetColumnImport)ServiceFactory.getBean("fasp2.dicnorm.datasetcol.import")).clear();
				((DataSetImport)ServiceFactory.getBean("fasp2.dicnorm.dataset.import")).clear();
				NormImport.version=null;
			}
		}
	}
	
	
}
