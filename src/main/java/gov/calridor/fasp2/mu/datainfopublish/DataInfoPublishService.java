/*
 * Moves metadata as zipped XML files. exportDataFile has the DataXml bean write files into
 * TEMPPATH/muDataFile and zips them. importXmlAll downloads a zip from the file service and
 * unpacks it. It clears each file's table for the given version and imports the file, then calls
 * addOrUpdateTables. Imports share a static lock and the TABLENAME field, so they run one at a
 * time.
 */
package gov.calridor.fasp2.mu.datainfopublish;

import com.zenmelin.businessframework.common.fudsclient.impl.FUDSFile;
import com.zenmelin.businessframework.common.fudsclient.service.IFUDSService;
import com.zenmelin.businessframework.common.xmlimp.IXmlImp;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.FileManage;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 基础数据上传下载
 * 构建XML格式的数据包,
 */
public class DataInfoPublishService { 
	
	/**
	 * Holds the file name, without extension, of the file being imported, and is rewritten for
	 * each file inside the lock.
	 */
	static String TABLENAME = null;
	private static final Object lock = new Object();

	/**
	 * 根据tablelist与版本在临时目录中生成XML数据文件，并将其打成压缩包输出
	 * @param tablelist 需要导出的表
	 * @return 打好的压缩包
	 * @throws IOException 
	 * @throws AppException 
	 
	 */
	public File exportDataFile(List<String> tablelist,String version) throws AppException, IOException {
		DataXml xml = (DataXml) ServiceFactory.getBean("mu.datainfopublish.dataXml");
		
		//存放路径
		String tempPath = GlobalConfig.getConfigData("TEMPPATH");
		// A null path is only printed; new File(null) on the next line then throws
		// NullPointerException.
		if (tempPath == null) {
			System.out.println("临时路径为空！");
		}
		// The whole TEMPPATH directory is deleted and recreated, which removes anything else
		// stored there, including files written by downFile.
		File f = new File(tempPath);
		if(f.exists()){
			FileManage.deleteFile(f);
		}
		f.mkdir();
		
		f = new File(tempPath, "muDataFile");
		f.mkdir();
		
		xml.createXml(f,tablelist,version);
		
		// The zip is named muDataFile plus the first eight characters of the database date string
		// and stays in TEMPPATH after the folder is deleted.
		File zip = new File(tempPath, new StringBuilder("muDataFile").append(StringUtil.getSysDBDate().substring(0, 8)).append(".zip").toString());
		FileManage.doc2Zip(f, zip);
		FileManage.deleteFile(f); 
		return zip;
	}

	
	/**
	 * 导入数据
	 * @param doc xml文件
	 * @throws IOException 
	 * @throws AppException 
	 */
	public boolean importDataInfo(File doc) throws AppException, IOException {
		IXmlImp ixi = (IXmlImp) ServiceFactory.getBean("common.xmlimp");
		FileInputStream io = new FileInputStream(doc);
		ixi.impXml(io, 3000);
		// The stream is closed only when impXml returns normally.
		io.close();
		return true;
	}

	/**
	 * 根据附件的guid，在fuds里找到文件并下载到指定目录
	 * @param guid
	 * @return
	 * @throws IOException
	 * @throws AppException 
	 */
	public File downFile(String guid) throws AppException, IOException {
		IFUDSService service = (IFUDSService) ServiceFactory.getBean("fuds.service");
		//把GUID为guid的文件下载下来之后转成IO流
		FUDSFile fudsFile = service.downloadFiles("xch", guid);
		InputStream in = fudsFile.getInputStream();
		//获取项目配置的基础数据临时目录并创建路径
		String d = GlobalConfig.getConfigData("TEMPPATH");
		File doc = new File(d);
		if (!doc.exists()) {
			doc.mkdirs();
		}
		// The file is saved under the name stored in the file service, inside TEMPPATH, and
		// replaces any file of the same name.
		File f = new File(doc, fudsFile.getFilename());
		OutputStream out = new FileOutputStream(f);
		//1k大小的读写缓冲区
		byte[] b = new byte[1024];
		int l = 0;
		
		while ((l = in.read(b)) != -1) {
			out.write(b, 0, l);
		}
		// Streams are closed only when the copy finishes without error.
		out.flush();
		in.close();
		out.close();
		return f;
	}
	
	 /**
	 * 导入xml数据包
	 * @param fileGuid
	 * @param version
	 * @throws AppException
	 * @throws IOException
	 */
	public void importXmlAll(String fileGuid, String version) throws AppException, IOException {
		// The shared lock makes concurrent imports wait, because they share TABLENAME and
		// TEMPPATH.
		synchronized (lock) {
			DataInfoPublishImpl impl = (DataInfoPublishImpl) ServiceFactory.getBean("mu.datainfopublish.impl");  
			String path = GlobalConfig.getConfigData("TEMPPATH");
			//根据下载的压缩文件创建文件路径
			File zipFile = downFile(fileGuid);
			String fileName = zipFile.getName();
			// Removes a four-character extension, e.g. pkg.zip becomes pkg, the folder that
			// receives the unpacked files.
			fileName = fileName.substring(0, fileName.length() - 4);
			File docFile = new File(path, fileName);
			if (docFile.exists()) {
				FileManage.deleteFile(docFile.getAbsolutePath());
			}
			docFile.mkdirs();
			FileManage.zip2Doc(zipFile, docFile);
			// The archive must contain a muDataFile folder, as exportDataFile produces.
			docFile = new File(docFile, "muDataFile");
			// 解压后的一些文件,逐个导入
			File[] doc = docFile.listFiles();
			for (File f : doc) {
				// The file name minus its last four characters is used as the table name, e.g.
				// FASP_T_MUDATAINFO.xml gives FASP_T_MUDATAINFO, which clearTableData matches
				// exactly.
				TABLENAME = f.getName().substring(0, f.getName().length() - 4);
				// 清除表中数据
				impl.clearTableData(TABLENAME, version);
				// 导入数据
				importDataInfo(f);
			}
			//导入或创建表
			impl.addOrUpdateTables(version);
		}
	}
}
