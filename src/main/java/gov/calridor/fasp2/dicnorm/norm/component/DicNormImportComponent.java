/*
 * Accepts an uploaded data-dictionary zip through the IFileImport hook. It rejects anything whose
 * "ext" is not exactly "zip", copies the stream byte by byte into a uniquely named file under the
 * configured TEMPPATH directory, hands that file to the ImportManager bean, deletes it and returns
 * the manager's map, filling in a success message when none was set. The console methods do
 * nothing.
 */
package gov.calridor.fasp2.dicnorm.norm.component;

import com.zenmelin.framework.util.FileManage;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.dicnorm.util.DicUtil;
import gov.calridor.fasp2.dicnorm.xml.imp.ImportManager;
import gov.calridor.fasp2.fw.fileimport.IFileImport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class DicNormImportComponent implements IFileImport {

	@Override
	public void setConsole(String guid, double p, String info) {

	}

	@Override
	public Map getConsole(String guid) {
		return null;
	}

	@Override
	public Map setFile(String guid, Map fileinfo, InputStream is)
			throws Exception {
		Map map = new HashMap();
		String fileType = (String) fileinfo.get("ext");
		//不是数字字典的压缩文件，不进行处理
		if( DicUtil.checkIsNull(fileType) || !"zip".equals(fileType)  ){
			map.put("msg", "导入文件类型未知,不能进行处理");	
			return map;
		}
		//保存文件到指定目录
		String tempPath =  GlobalConfig.getConfigData("TEMPPATH");
		File doc = new File(tempPath);
		if(!doc.exists())
			doc.mkdirs();
		//定义文件名，然后将内容拷贝进去
		String fileName = new StringBuilder().append(StringUtil.createUUID8()).append(".zip").toString();
		File f = new File(tempPath, fileName);
		if(f.exists()){
			//文件存在进行删除
			FileManage.deleteFile(f);
		}
		FileOutputStream out = new FileOutputStream(f);
		int count=0;
		// read() returns one byte at a time and -1 at end of stream.
		while ((count=is.read()) != -1) {
			out.write(count); //写入临时文件
		}

		out.close();
		is.close();
		// This path names the same file as f, so once f is deleted the second existence check
		// finds nothing.
		String path = new StringBuilder().append(tempPath).append("/").append(fileName).toString();
		File zipFile = new File(path);
		//获取service服务_版本导入
		ImportManager im =  (ImportManager)ServiceFactory.getBean("fasp2.dicnorm.dataset.importmanger");
		map = im.importDic( zipFile );
		//删除原文件
		if(f.exists())
			FileManage.deleteFile(f);
		//数字字典服务器路径下删除原文件
		if(zipFile.exists())
			FileManage.deleteFile(zipFile);
		// An empty or missing "msg" from the import is treated as success.
		String message = (String) map.get("msg");
		if (DicUtil.checkIsNull(message)) {
			message = "导入成功";
			map.put("msg", message);
		}
		return map;
	}

}
