/*
 * Serves the version-comparison page. loadComponent puts the user's selected province, the guids
 * request parameter and all norm versions into config. getAllNormVersion adds tree keys to each
 * version DTO so that the client can show the versions as a flat list of top-level items.
 */
package gov.calridor.fasp2.dicnorm.norm.component;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dicnorm.norm.appexception.NormAppException;
import gov.calridor.fasp2.dicnorm.norm.dao.DataVersionConstrastDaoSupport;
import gov.calridor.fasp2.dicnorm.norm.dto.NormVersionDTO;
import gov.calridor.fasp2.dicnorm.norm.service.NormVersionService;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 指标版本对比
 * 
 */

@PageComponent(serviceid = "dataversionconstrastservice", viewid = "dataversionconstrastservice", id = "dataversionconstrastservice", jsLib = "/fasp/dicnorm/norm/dataversionconstrast.js", jsObjectName = "Ext.lt.dicnorm.dataversionconstrast")
public class DataVersionConstrastComponent extends AbstractComponentService {

	private DataVersionConstrastDaoSupport dataVersionDao = (DataVersionConstrastDaoSupport) ServiceFactory.getBean("fasp2.dicnorm.dataversionconstrastDao");// 调用Dao
	@SuppressWarnings("rawtypes")
	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		// The guids parameter is stored under the singular key "guid".
		String guid = request.getParameter("guids");
		String type = request.getParameter("type");
		config.put("selectProvince", SecureUtil.getUserSelectProvince());
		config.put("guid", guid);
		config.put("versionrs", getAllNormVersion());

		return config;
	}

	/**
	 * 返回所有的版本号数据
	 * 
	 * @return
	 * @throws NormAppException
	 * @throws AppException
	 */
	public RecordSet getAllNormVersion()  throws NormAppException, AppException{
		// The bean is cast to the concrete NormVersionService class.
		NormVersionService versionService = (NormVersionService) ServiceFactory.getBean("fasp2.dicnorm.dicnormc.service");
		List<NormVersionDTO> versionList = versionService.getAllNormVersion();
		// An empty version list gives an empty record set.
		if (versionList.size() > 0) {
			for (int i = 0; i < versionList.size(); i++) {
				NormVersionDTO versionDTO = versionList.get(i);
				// Keys are added to the DTOs themselves, not to copies. Here superitemid is the
				// integer 0, which puts every version at the top level.
				versionDTO.put("itemid", versionDTO.getVersion());
				versionDTO.put("code", versionDTO.getVersion());
				versionDTO.put("name", versionDTO.getName());
				versionDTO.put("superitemid", 0);

			}
		}
		RecordSet rs = new RecordSet();
		rs.addAll(versionList);
		return rs;
	}

}
