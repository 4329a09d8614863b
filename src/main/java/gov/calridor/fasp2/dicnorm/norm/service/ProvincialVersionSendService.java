/*
 * Builds the zip package for a version through DicnormSendService and sends it through sendXch
 * with empty strings as target and sender. Both collaborators are fetched from the ServiceFactory
 * by bean name when the instance is created.
 */
package gov.calridor.fasp2.dicnorm.norm.service;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dicnorm.norm.dao.NormDao;

import java.io.File;
import java.io.IOException;

public class ProvincialVersionSendService {

	DicnormSendService sendService = (DicnormSendService) ServiceFactory.getBean("fasp2.dicnomr.sendservice");
	NormDao normDao = (NormDao) ServiceFactory.getBean("fasp2.dicnorm.norm.dao.normdao");
	
	public void sendProvincialVersion(String version) throws AppException, IOException{
		String toProvince = "";
		String fromProvince = "";// 发包机构
		File zip = sendService.createZip(version);
		sendService.sendXch(version, toProvince, zip,fromProvince);
	}
	
}
