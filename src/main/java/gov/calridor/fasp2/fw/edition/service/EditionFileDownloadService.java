/*
 * Lets a lower-level region fetch edition files held by its superior. getDownloadList reports how
 * many downloads are in flight and, only when none are, the pending download records (opttype
 * "1"). downloadFuds marks the chosen files as status "2", sends a subDownload exchange message to
 * the superior region, and rolls the status back to "0" if sending fails. down streams one file to
 * the HTTP response, first asking the superior for it when it is not yet downloadable.
 */
package gov.calridor.fasp2.fw.edition.service;

import com.zenmelin.businessframework.common.fudsclient.impl.FUDSFile;
import com.zenmelin.businessframework.common.fudsclient.service.IFUDSService;
import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.JsonUtils;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.edition.common.CommonHandler;
import gov.calridor.fasp2.fw.edition.dao.EditionManageDao;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**下载文件组件服务
 *
 */

@PageComponent(viewid = "editionfiledownload", serviceid = "editionfiledownload")
public class EditionFileDownloadService extends AbstractComponentService{

private final Logger logger = Logger.getLogger(EditionFileDownloadService.class);
	
	private EditionManageDao editionManageDao;
	

	public EditionManageDao getEditionManageDao() {
		return editionManageDao;
	}
	
	public void setEditionManageDao(EditionManageDao editionManageDao) {
		this.editionManageDao = editionManageDao;
	}

	/** 检索需要下载的文件列表
	 * @param param
	 * @return
	 */
	public Map<String, Object> getDownloadList(HashMap param){
		Map<String, Object> returnMap = new HashMap<String, Object>();
		List<Map> downloadingList = editionManageDao.getDownLoadingList();
		
		//判断是否在在文件的下载中
		returnMap.put("downloadingNum", downloadingList.size());
		returnMap.put("isSucc", true);
		try {
			// The list is added only when nothing is in flight; with downloadingNum above zero the
			// result has no downloadLists key at all.
			if(downloadingList.size() == 0){
				List<Map> newDownloadLists = editionManageDao.getListByOpttype("1");//需要下载的文件
				returnMap.put("downloadLists", JsonUtils.ListToRecordSet(CommonHandler.getConfigData(newDownloadLists, CommonHandler.getVersions())));// 设置需要下载的文件的列表
			}
		} catch (Exception e) {
			// isSucc was preset to true, so it is cleared here when building the list fails.
			returnMap.put("isSucc", false);
			e.printStackTrace();
			logger.error("获取下载列表信息发生异常：",e);
		}
		
		return returnMap;
	}
	
	/*
	 * 页面下载链接
	 */
	public Map<String, Object> downloadFuds(HashMap<String, Object> fileguids){
		Map<String, Object> returnMap = new HashMap<String, Object>();
		returnMap.put("isSucc", false);
		String fileguid =(String)fileguids.get("fileguids");
		// Builds a quoted list for the status update: "a,b" becomes 'a','b', and an embedded quote
		// is doubled, so x'y becomes 'x''y'.
		String[] arr = fileguid.split(",");
		StringBuffer sb = new StringBuffer("");
		for (int i = 0; i < arr.length; i++) {
			sb.append("'").append(arr[i].replace("'", "''")).append("'");
			if(i < arr.length-1){
				sb.append(",");
			}
		}
		try{
			// From here on every step runs inside the try, so if anything throws after the status
			// is set to "2", including the send, the catch resets the files to "0".
			String localProvinceCode = editionManageDao.getLocalCode();//获取本级地区代码
			String superProvinceCode = editionManageDao.getSuperCodeByLocalcode(localProvinceCode);//获取上级地区代码
			Map<String, Object> additionalMap = new HashMap<String, Object>();//发送报文附加信息
			// The unquoted comma list is sent as it is; the receiving side splits it on commas
			// again.
			additionalMap.put("fileguid", fileguids.get("fileguids"));//下载文件的guid
			additionalMap.put("sendCode", localProvinceCode);
			//更新文件的下载状态：正下载状态
			editionManageDao.updateStatusByFileguids("2", sb.toString());
			
			//发送xch报文
			boolean isSucc = CommonHandler.sendXCHRequest(null,localProvinceCode, superProvinceCode, "subDownload", additionalMap);
			// On success the files stay at "2" and the refreshed pending list is returned; on
			// failure they go back to "0" and the result keeps isSucc false with no list.
			if(isSucc){
				returnMap.put("isSucc", true);
				List<Map> newDownloadLists = editionManageDao.getListByOpttype("1");//需要下载的文件
				returnMap.put("downloadLists", JsonUtils.ListToRecordSet(CommonHandler.getConfigData(newDownloadLists, CommonHandler.getVersions())));// 设置需要下载的文件的列表
			}else{
				//更新文件的下载状态：未下载状态
				editionManageDao.updateStatusByFileguids("0", sb.toString());//未下载
			}
		}catch(Exception e){
			//更新文件的下载状态：未下载状态
			editionManageDao.updateStatusByFileguids("0", sb.toString());
			e.printStackTrace();
			logger.error("gov.calridor.fasp2.fw.edition.service.EditionFileDownloadService.down(String)发生异常：", e);
		}
		return returnMap;
	}
	
	/** 下载指定的文件到本地
	 * @param fileguid
	 */
	public void down(String fileguid){
		try{
			String localProvinceCode = editionManageDao.getLocalCode();//获取本级地区代码
			String superProvinceCode = editionManageDao.getSuperCodeByLocalcode(localProvinceCode);//获取上级地区代码
			// An already downloadable record streams at once; otherwise a subDownload request goes
			// to the superior, and the file streams only if that send returned true.
			boolean isDownload = editionManageDao.isDownloadByFileGuid(fileguid);
			if(isDownload){
				//下载操作
				downloadByFileguid(fileguid);
			}else{//先向上级发送下载请求
				Map<String, Object> additionalMap = new HashMap<String, Object>();//发送报文附加信息
				additionalMap.put("fileguid", fileguid);//下载文件的guid
				additionalMap.put("sendCode", localProvinceCode);
				boolean isSucc = CommonHandler.sendXCHRequest(null,localProvinceCode, superProvinceCode, "subDownload", additionalMap);
				if(isSucc){
					downloadByFileguid(fileguid);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			logger.error("gov.calridor.fasp2.fw.edition.service.EditionFileDownloadService.down(String)发生异常：", e);
		}
	}
	
	/**
	 * Streams the FUDS file for fileguid into the current HTTP response as an attachment.
	 */
	private void downloadByFileguid(String fileguid) throws AppException, UnsupportedEncodingException, IOException{
		
        IFUDSService service = (IFUDSService) ServiceFactory.getBean("fuds.service");
		
		FUDSFile file = service.downloadFiles("fasp", fileguid);
		//获得文件类型
        String contentType = "application/x-msdownload";
        String enc = "utf-8"; 
        //获得文件显示使用的文件名
        String filename =  URLEncoder.encode(file.getFilename(),enc);
        HttpServletResponse response = this.getResponse();
        // Reset discards anything already buffered in the response, so these headers and bytes are
        // the only output.
        response.reset();    
        response.setContentType(contentType);            
        // The filename was URL-encoded as UTF-8 so non-ASCII names fit the header; URLEncoder
        // turns spaces into '+'.
        response.addHeader("Content-Disposition", "attachment; filename=\"" + filename + "\""); // support utf-8 filename
        int fileLength = (int) file.getFilesize();
        response.setContentLength(fileLength);
        
        //对文件数据流进行处理                
        if (fileLength != 0) {                        
         // A zero-length file writes no body and never opens either stream.
         InputStream inStream = file.getInputStream();
                 byte[] buf = new byte[4096];
                 ServletOutputStream servletOS = response.getOutputStream();                                    
                 int readLength;
                // Copies in 4096-byte chunks until read returns -1; each write sends only the
                // readLength bytes actually read.
                while (((readLength = inStream.read(buf)) != -1)) {
                        servletOS.write(buf, 0, readLength);
               }                            
                     inStream.close();
                  servletOS.flush();
               servletOS.close();     
            }
	}

}
