/*
 * Downloads a received package from the file service into the TEMPPATH directory and imports it
 * for the sending province. creatAndUpdateTables writes a download-complete import state, runs the
 * import manager, then sets the province's publish state to 01 on success or 02 if the import
 * throws. downFile copies the stream in 1 KB chunks to a name reduced by localFileName.
 */
package gov.calridor.fasp2.dicnorm.receive.service;

import com.zenmelin.businessframework.common.fudsclient.impl.FUDSFile;
import com.zenmelin.businessframework.common.fudsclient.service.IFUDSService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dicnorm.receive.dao.ReceiveDao;
import gov.calridor.fasp2.dicnorm.xml.imp.ImportManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataReceiveService {

	private ReceiveDao receiveDao = (ReceiveDao) ServiceFactory.getBean("fasp2.dicnorm.receive.receivedao");

	/**
	 * @Description: 各省接收到文件进行解压创建和更新表结构
	 */
	public void creatAndUpdateTables(String fileGuid, String sendProvince) throws AppException, IOException {

		ImportManager im = (ImportManager) ServiceFactory.getBean("fasp2.dicnorm.dataset.importmanger");
		String path = GlobalConfig.getConfigData("TEMPPATH");
		File doc = new File(path);
		if (!doc.exists()) {
			doc.mkdirs();
		}

		// A download failure propagates before any state is written, so no import state row is
		// added for that province.
		File f = downFile(fileGuid);

		receiveDao.insertImportState(sendProvince, " ", " 数据下载完成 ");

		try {
			im.importDic(f, sendProvince);
			receiveDao.updatePublishState("01", sendProvince);
		} catch (Exception e) {
			e.printStackTrace();
			receiveDao.updatePublishState("02", sendProvince);
		}
	}

	/*
	 * 下载文件
	 */
	public File downFile(String guid) throws AppException, IOException {
		IFUDSService service = (IFUDSService) ServiceFactory.getBean("fuds.service");
		FUDSFile fudsFile = service.downloadFiles("xch", guid);
		InputStream in = fudsFile.getInputStream();
		String tempPath = GlobalConfig.getConfigData("TEMPPATH");
		File doc = new File(tempPath);

		if (!doc.exists()) {
			doc.mkdirs();
		}

		File f = new File(doc, localFileName(fudsFile.getFilename()));
		OutputStream out = new FileOutputStream(f);

		byte[] b = new byte[1024];
		int l = 0;
		while ((l = in.read(b)) != -1) {
			out.write(b, 0, l);
		}
		out.flush();
		in.close();
		out.close();

		return f;

	}

	/**
	 * Keeps only the last path component of the file service's name, e.g. a/b/dic.zip becomes
	 * dic.zip; null, empty, . and .. raise IOException.
	 */
	private static String localFileName(String filename) throws IOException {
		String name = filename == null ? "" : new File(filename).getName();
		if (name.isEmpty() || ".".equals(name) || "..".equals(name)) {
			throw new IOException("Invalid file name: " + filename);
		}
		return name;
	}

}
