/*
 * Receives an uploaded edition file from the file-import component, stores it on the FUDS file
 * server and records it locally as an upload record (opttype "0", status "0"). setFile uploads
 * first and writes the database only when a non-empty FUDS guid comes back. It then replaces any
 * previous upload record for the same appid and deletes that record's stored file. The caller gets
 * a "succ" message and, on both the success path and a failed upload, the refreshed upload list.
 */
package gov.calridor.fasp2.fw.edition.service;

import com.zenmelin.businessframework.common.fudsclient.service.IFUDSService;
import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.util.JsonUtils;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.fw.edition.common.CommonHandler;
import gov.calridor.fasp2.fw.edition.dao.EditionManageDao;
import gov.calridor.fasp2.fw.edition.dto.EditionFileDTO;
import gov.calridor.fasp2.fw.edition.util.DateUtil;
import gov.calridor.fasp2.fw.fileimport.IFileImport;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**文件上传服务类
 *
 */
@PageComponent(serviceid = "editionfileupload", viewid = "editionfileupload", jsLib = "/fasp/ltext/swfupload/jslib/fupload.js,/fasp/ltext/componentview/ltext_fileupload.js,/fasp/edition/fileupload.js", jsObjectName = "Ext.lt.edition.fileupload")
public class EditionFileUploadService extends AbstractComponentService implements IFileImport {

	private final Logger logger = Logger.getLogger(EditionFileUploadService.class);
		
	private EditionManageDao editionManageDao;
	

	public EditionManageDao getEditionManageDao() {
		return editionManageDao;
	}
	
	public void setEditionManageDao(EditionManageDao editionManageDao) {
		this.editionManageDao = editionManageDao;
	}
													   
	@SuppressWarnings("rawtypes")
	public Map getImportData(String guid) {
		// Returns whatever the session holds under guid; nothing in this class stores that
		// attribute.
		return (Map) this.getSession().getAttribute(guid);
	}

	@Override
	public void setConsole(String guid, double p, String info) {
		
	}

	@Override
	public Map getConsole(String guid) {
		return null;
	}

	@SuppressWarnings({ "rawtypes", "unused" })
	@Override
	public Map setFile(String guid, Map fileinfo, InputStream io) throws Exception {
		
		String ext  = (String)fileinfo.get("ext");//上传文件类型
		String filename = (String)fileinfo.get("editionFileName");//上传文件名
		Map returnMap = new HashMap<String, Object>();
		
		//调用fuds上传文件服务器，返回唯一guid
		IFUDSService service = (IFUDSService) ServiceFactory.getBean("fuds.service");
		String fileguid = null;
		// Starts as the failure message and is replaced only after the record is saved and the
		// list reloaded.
		returnMap.put("succ", "上传失败"); // 表明上传通讯连接是否成功
		try { // 上传文件至FUDS
			long beginTime = System.currentTimeMillis();
			fileguid = service.uploadFile(io, filename, "fasp");
			long endTime = System.currentTimeMillis();
			System.out.println("上传用时："+(endTime-beginTime)+"毫秒");
			logger.debug("文件："+filename+"上传文件服务器成功,GUID="+fileguid);
		} catch (Exception e) {
			logger.error("文件："+filename+"上传文件服务器失败", e);
			// When the upload throws, the current upload list is still returned so the page table
			// can refresh, but succ keeps the failure message.
			List<Map> uploadLists = editionManageDao.getListByOpttype("0");
			returnMap.put("uploadLists", JsonUtils.ListToRecordSet(CommonHandler.getConfigData(uploadLists, CommonHandler.getVersions())));
		} finally {
			// The input stream is closed here whether or not the upload succeeded, so nothing
			// after this point may read io.
			if(io!=null){
				try {
					io.close();
				} catch (IOException ex) {
					ex.printStackTrace();
			}}
		}
		if(fileguid!=null&&!"".equals(fileguid)){ // 将文件存到本地数据库表中
			String appid = (String) fileinfo.get("editionFileAppid");//app编码
			String localProvinceCode = editionManageDao.getLocalCode();//set附加信息  本地地区代码
			
			// The previous upload record for this appid is removed and returned, so each appid
			// keeps one upload record; its stored file is then deleted from FUDS.
			Map oldMap = editionManageDao.deleteByAppIdAndOpttype(appid,"0");// 根据appid删除原有上传记录
			if(oldMap != null){
				service.deleteFile((String)oldMap.get("fileguid"), appid);// 删除被替换的旧文件
			}
			EditionFileDTO ef = new EditionFileDTO();
			ef.setAppid(appid);//app编码
			// Each record gets a fresh UUID primary key, separate from the FUDS fileguid.
			ef.setGuid(StringUtil.createUUID()); // 主键值
			ef.setVersion((String)fileinfo.get("editionFileVersion"));//版本号
			ef.setProvince(localProvinceCode);
			ef.setFileguid(fileguid);// fuds上传至文件服务器返回唯一guid
			ef.setFilename(filename);//上传文件名
			ef.setCreatetime(DateUtil.getFullDateTime());//生成下载文件的时间
			ef.setOpttype("0");//操作类型为上传操作
			ef.setStatus("0");//操作状态为未下载
			editionManageDao.saveEditionInfo(ef);
			/**已上传文件及状态显示到前台页面表格中**/
			List<Map> uploadLists = editionManageDao.getListByOpttype("0");
			returnMap.put("uploadLists", JsonUtils.ListToRecordSet(CommonHandler.getConfigData(uploadLists, CommonHandler.getVersions())));
			// Reached only when saving and listing succeed; an exception in this block propagates,
			// since setFile declares Exception.
			returnMap.put("succ", "上传成功");
		}
		return returnMap;
	}

}
