/*
 * Handles an imported version record. It parses the first bean into a NormVersionDTO, records its
 * version string in the static field, and saves it only if that version is not already stored.
 */
package gov.calridor.fasp2.dicnorm.xml.imp;

import com.zenmelin.businessframework.common.xmlimp.IImpXmlBean;
import com.zenmelin.businessframework.common.xmlimp.dto.XmlBeanDTO;
import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dicnorm.norm.dao.NormDao;
import gov.calridor.fasp2.dicnorm.norm.dto.NormVersionDTO;
import gov.calridor.fasp2.dicnorm.norm.service.NormVersionService;

import java.util.List;

public class NormImport implements IImpXmlBean{

	
	/**
	 * Static shared with ImportManager, which reads it after an import and sets it back to null in
	 * finally.
	 */
	public static String version =null;
	
	public void imp(List<XmlBeanDTO> list) throws AppException {
			// Only the first bean of the list is used.
			CommonDTO dto = list.get(0).getValue();
			NormVersionDTO vdto = (NormVersionDTO)dto.parseDTO(NormVersionDTO.class);
			
			NormVersionService s = (NormVersionService) ServiceFactory
					.getBean("fasp2.dicnorm.dicnormc.service");
		
			NormDao normDao = (NormDao)ServiceFactory.getBean("fasp2.dicnorm.norm.dao.normdao");

			// 参见版本做是否重复检查
			NormImport.version =vdto.getVersion();
			boolean flag = normDao.isUniqueVersion(vdto.getVersion());
			if (flag) {
				s.saveNormVersion(vdto);
				return;
			} else {
				throw new AppException("版本已经存在", "版本已经存在");
			}
		}
}
