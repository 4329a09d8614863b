package gov.calridor.fasp2.dicnorm.norm.service;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.FileManage;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dicnorm.norm.dao.NormDao;
import gov.calridor.fasp2.dicnorm.xch.DicNormSend;
import gov.calridor.fasp2.dicnorm.xml.build.factory.NormXmlFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Builds a version's norm package as a zip and hands it to the exchange sender.
 */
public class DicnormSendService {

	private NormDao normDao;

	public NormDao getNormDao() {
		return normDao;
	}

	public void setNormDao(NormDao normDao) {
		this.normDao = normDao;
	}

	/**
	 * create version and make it to zip
	 * @param version
	 * @return
	 * @throws AppException
	 * @throws IOException
	 */
	public File createZip(String version)throws AppException, IOException{		
		// get temp path
		String tempPath = GlobalConfig.getConfigData("TEMPPATH");
		// The directory name is fixed per version, so any earlier directory for the same version
		// is removed first and stale files do not end up in the zip.
		File f = new File(tempPath , "nomrsend"+ version );
		if(f.exists()) FileManage.deleteFile(f);
		f.mkdirs(); 
		
		// Each factory writes its own XML file into f for this version. All must finish before
		// zipping.
		NormXmlFactory.getNormXml().createXml(f, version);
		
		NormXmlFactory.getDataSetXml().createXml(f, version);
		
		NormXmlFactory.getDataSetViewXml().createXml(f, version);
		
		NormXmlFactory.getDataSetViewLogicXml().createXml(f, version);
		
		// create data element xml file
		NormXmlFactory.getDataElementXml().createXml(f, version);
		
		// create data range xml file
		NormXmlFactory.getDataRangeXml().createXml(f, version);
		
		// create data rule xml file
		NormXmlFactory.getDataRuleXml().createXml(f, version);
		
		// create data column xml file
		NormXmlFactory.getDataColumnXml().createXml(f, version);
		
		// make to zip 
		File zip = new File(tempPath , "nomrsend"+ version + ".zip");
			
		// The directory is zipped first and only deleted afterwards, because the zip is built from
		// its contents.
		FileManage.doc2Zip(f, zip);
		
		//delete the temp doc
		FileManage.deleteFile(f);
		// The zip itself is left in TEMPPATH, and the caller is responsible for it.
		return zip;
	}
	
	/**
	 * down the file to terminal
	 * @param version
	 * @return
	 * @throws IOException
	 * @throws AppException 
	 */
	public InputStream downFile(String version) throws IOException, AppException{
		// The stream is open on the zip file and must be closed by the caller.
		return new FileInputStream(createZip(version));
	}
	
	/**
	 * use xchService to send file
	 * @param version
	 * @param toProvince
	 * @param zip
	 * @throws AppException
	 * @throws IOException
	 */
	public void sendXch(String version,String toProvince,File zip,String fromProvince) throws AppException, IOException{
		DicNormSend normSend = (DicNormSend) ServiceFactory.getBean("fasp2.dicnomr.xch.send");
		// After sending, the working version "999999999" is deleted, so a later send needs it to
		// be rebuilt.
		normSend.send(zip, version, toProvince,fromProvince);
		//清除发送时产生的当前版本号
		normDao.delNormVersion("999999999");
	}
	
	public void sendProvinceCityXch(String version,String toProvince,String fileguid,String fromProvince) throws AppException{
		DicNormSend normSend = (DicNormSend) ServiceFactory.getBean("fasp2.dicnomr.xch.send");
		normSend.send(fileguid, version, toProvince,fromProvince);
	}
	
	public void reSendXch(String version,String toProvince,File zip,String fromProvince) throws AppException,FileNotFoundException, IOException{
		// The result of this call is discarded.
		normDao.getAllNormVersion();
		DicNormSend normSend = (DicNormSend) ServiceFactory.getBean("fasp2.dicnomr.xch.send");
		normSend.send(zip, version, toProvince,fromProvince);
	}
	
}
