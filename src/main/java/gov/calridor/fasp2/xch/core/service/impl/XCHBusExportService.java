/*
 * Routes an export request to the service bean named by the map's "beanid" entry, passing the
 * whole map on as parameters.
 */
package gov.calridor.fasp2.xch.core.service.impl;

import com.zenmelin.businessframework.common.xmlimp.dto.XmlListBeanDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.xch.core.service.IBusExportDataService;
import gov.calridor.fasp2.xch.core.service.IXCHBusExportService;

import java.util.List;
import java.util.Map;

/**
 * 获取业务数据
 *
 */
public class XCHBusExportService implements IXCHBusExportService {

	@Override
	public List<XmlListBeanDTO> getBusExportMap(Map map) throws AppException {
		String beanid = (String) map.get("beanid");
		// The cast throws ClassCastException when the named bean is not an IBusExportDataService.
		IBusExportDataService service = (IBusExportDataService) ServiceFactory
				.getBean(beanid);
		return service.getTabDatas(map);
	}

}
