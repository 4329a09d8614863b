/*
 * Handles a single-file upload by copying the first uploaded file into memory and handing it, with
 * its descriptive details, to an import bean named by the request. SmartUpload is initialised,
 * then beforeFileUploaded and afterFileUploaded wrap the byte copy. The map that the bean returns
 * is stored in the session under the request's guid, and getImportData reads it back with that
 * same guid.
 */
package gov.calridor.fasp2.fw.fileimport;

import com.jspsmart.upload.File;
import com.jspsmart.upload.SmartUpload;
import com.zenmelin.businessframework.common.fileupload.FileUploadComponent;
import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.util.ServiceFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

@PageComponent(serviceid = "fileimport", viewid = "fileimport", jsLib = "/fasp/ltext/swfupload/jslib/fupload.js,/fasp/ltext/componentview/ltext_fileupload.js,/fasp/public/ui_import.js",
jsObjectName = "Ext.lt.ui.imports")
public class FileUploadService extends FileUploadComponent {
    public FileUploadService() {

    }

    @SuppressWarnings("unchecked")
    public Map getImportData(String guid) {
        // Returns whatever uploadfile stored in the session under this guid, so it has a value
        // only after an upload with the same guid has finished.
        return (Map) this.getSession().getAttribute(guid);
    }

    /**
     * 单文件上传的接口
     */
    @SuppressWarnings("unchecked")
	public void uploadfile() throws Exception {
        // 与导入ui交互，提供导入的数据
        Map m = new HashMap();
        Map fileinfo = new HashMap();
        ByteArrayInputStream io = null;
        try {
            // 初始化上传控件对象
            SmartUpload su = this.init();
            // 上传控件开始上传文件
            this.beforeFileUploaded(su);
            // Only the first file is handled, and fileinfo below reads its details from the same
            // index.
            File f = su.getFiles().getFile(0);// 默认获取第一个文件,如需获取更多需遍历su.getFiles()
            // 获取文件的描述信息
            fileinfo.put("ext", su.getFiles().getFile(0).getFileExt());
            fileinfo.put("filename", su.getFiles().getFile(0).getFileName());
            fileinfo.put("fieldname", su.getFiles().getFile(0).getFieldName());
            fileinfo.put("filepath", su.getFiles().getFile(0).getFilePathName());
            fileinfo.put("editionFileVersion", su.getRequest().getParameter("editionFileVersion"));
            fileinfo.put("editionFileAppid", su.getRequest().getParameter("editionFileAppid"));
            String editionFileName = su.getRequest().getParameter("editionFileName");
            // The name is URL-decoded as UTF-8 only when present, so an absent parameter is stored
            // as null.
            if(editionFileName != null){
            	editionFileName = URLDecoder.decode(editionFileName,"utf-8");
            }
            fileinfo.put("editionFileName", editionFileName);
            //传入的扩展参数附加
            String param = getRequest().getParameter("param");
            fileinfo.put("param", param);

            m.put("fileinfo", fileinfo);
            // The details are already collected at this point, but a missing file stops the upload
            // with a NullPointerException before any bean is called.
            if (f.isMissing()) {
                logger.error("无上传文件");
                throw new NullPointerException();
            }
            // 转流
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            // getSize is the byte count, and each byte is fetched by index and appended, so the
            // stream holds exactly the file's content.
            int loop = f.getSize();
            for (int j = 0; j < loop; j++) {
                bout.write(f.getBinaryData(j));
            }
            this.afterFileUploaded(su);

            // 传入文件信息
            io = new ByteArrayInputStream(bout.toByteArray());// 流里的内容和file一样
            String beanid = this.getRequest().getParameter("beanid");
            String guid = this.getRequest().getParameter("guid");
            // The beanid parameter selects which IFileImport implementation parses the stream, and
            // guid is the key for the parsed result.
            IFileImport FileImport = (IFileImport) ServiceFactory.getBean(beanid);
            Map map= FileImport.setFile(guid, fileinfo, io);
            // Storing the result under guid is what lets a later getImportData(guid) call return
            // it.
            getSession().setAttribute(guid, map);
        } catch (Exception e) {
            // The exception is logged and rethrown, so the caller still sees the failure.
            logger.error(e);
            e.printStackTrace();
            throw e;
        }

    }

}
