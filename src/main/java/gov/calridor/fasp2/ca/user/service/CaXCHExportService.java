/*
 * Serves CA data for an exchange export. The SQL condition comes from the "config" entry and is
 * passed to ExportCaDataUtil.queryDatas. When the entry is missing or empty, the always-true 1=1
 * is used.
 */
package gov.calridor.fasp2.ca.user.service;

import com.zenmelin.businessframework.common.xmlimp.dto.XmlListBeanDTO;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.ca.util.ExportCaDataUtil;
import gov.calridor.fasp2.xch.core.service.IBusExportDataService;

import java.util.List;
import java.util.Map;

public class CaXCHExportService implements IBusExportDataService {
	
	@Override
	public List<XmlListBeanDTO> getTabDatas(Map map) throws AppException {
		String wsql = (String) map.get("config");
		if (wsql == null || "".equals(wsql)) {
			wsql = "1=1";
		}
		return ExportCaDataUtil.queryDatas(wsql);
	}
	
}
