/*
 * Receives an upload through SmartUpload and copies the first file's bytes into memory. It passes
 * them, with the file's metadata, to an import bean named by the request's beanid parameter. The
 * bean's result map is stored in the session under the request's guid, which getImportData later
 * reads back.
 */
package gov.calridor.fasp2.busfw.fileimport;

import com.jspsmart.upload.File;
import com.jspsmart.upload.SmartUpload;
import com.zenmelin.businessframework.common.fileupload.FileUploadComponent;
import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.util.ServiceFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

@PageComponent(serviceid="busfwfileimport",viewid="fileimport",jsLib="/ltext/swfupload/jslib/fupload.js,/ltext/componentview/ltext_fileupload.js,/common/ui/ui_import.js",jsObjectName="Ext.lt.ui.imports")
public class FileUploadService extends FileUploadComponent{

	public Map getImportData(String guid){
		return (Map)getSession().getAttribute(guid);
	}
	
	public void uploadfile() throws Exception {
		Map m = new HashMap();
		Map fileinfo = new HashMap();
		ByteArrayInputStream io = null;
		try {
			SmartUpload su = init();
			beforeFileUploaded(su);
			// Only the first file is read. Its extension, name, field name and path, plus the
			// request's param, form the fileinfo map that the import bean receives.
			File f = su.getFiles().getFile(0);
			fileinfo.put("ext", su.getFiles().getFile(0).getFileExt());
			fileinfo.put("filename", su.getFiles().getFile(0).getFileName());
			fileinfo.put("fieldname", su.getFiles().getFile(0).getFieldName());
			fileinfo.put("filepath",su.getFiles().getFile(0).getFilePathName());
			String param = getRequest().getParameter("param");
			fileinfo.put("param",param);
			m.put("fileinfo", fileinfo);
			// A missing file is logged and raised as a NullPointerException. The catch block logs
			// it again and rethrows it.
			if (f.isMissing()) {
				logger.error("无上传文件");
				throw new NullPointerException();
			}
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			// getSize gives the byte count, and bytes are copied one index at a time. A 3-byte
			// file therefore takes three getBinaryData calls.
			int loop = f.getSize();
			for (int j = 0; j < loop; j++){
				bout.write(f.getBinaryData(j));
			}
			afterFileUploaded(su);
			io = new ByteArrayInputStream(bout.toByteArray());
			String beanid = getRequest().getParameter("beanid");
			String guid = getRequest().getParameter("guid");
			IFileImport FileImport = (IFileImport)ServiceFactory.getBean(beanid);
			Map map = FileImport.setFile(guid,fileinfo,io);
			// A later upload with the same guid replaces this result in the session.
			this.getSession().setAttribute(guid, map);
		}catch(Exception e){
			logger.error(e);
			e.printStackTrace();
			throw e;
		}
		
	}
}
