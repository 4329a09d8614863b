/*
 * Builds the detail map for one resource GUID. It probes three tables through XchQueryDao and
 * fills keys for each table the GUID is found in; a GUID found in none of them gives an empty map.
 * The data element and data set services are looked up only when their check succeeds.
 */
package gov.calridor.fasp2.mu.muinterface;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataelement.service.IDataElementService;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.xch.core.resource.IResourceFaspManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 满足XCH组件的需求的数据服务接口的实现类
 *
 */
public class XchInterFaceImpl implements IResourceFaspManager {
	
	/**
	 * Looked up once per instance; every lookup in getResourceDetail goes through it.
	 */
	private final XchQueryDao dao = (XchQueryDao) ServiceFactory.getBean("xch.mu.resource.dao");

	/**
     * <b>名称：</b> getResourceDetail<br><br>
     *
     * <b>方法说明：</b><br><br> 根据GUID获得MAP(无返回结果时为空MAP)
     * <b>输出说明：</b><br><br> Map
	 * @throws AppException 
     */
	@Override
	public Map<String, Object> getResourceDetail(String guid) throws AppException {
		Map<String,Object> map = new HashMap<String,Object>();
		// The four mudata lookups run only after this count check, because the DAO's single-row
		// fetches throw on an unknown GUID.
		if (dao.isMuDataInfo(guid)) {
			map.put("datatype", dao.getDataTypeByInfoGuid(guid));
			map.put("datainfo", dao.getDataInfoByGuid(guid));
			map.put("datadetail", dao.getDataDetailByInfoGuid(guid));
			map.put("mudata", dao.getMuDataByInfoGuid(guid));
		} 
		if (dao.isDicde(guid)) {
			IDataElementService deService = (IDataElementService)ServiceFactory.getBean("fasp2.dic.dataelement.service");
			map.put("dicde", deService.getDataElementByGuid(guid));
		}
		// Runs last, so for a GUID that is also a data set it overwrites "dicde" and "datainfo"
		// with null even if earlier blocks filled them, while "datatype", "datadetail" and
		// "mudata" stay.
		if (dao.isDicds(guid)) {
			IDataSetService dsService = (IDataSetService)ServiceFactory.getBean("fasp2.dic.dataset.service");
			DataSetDTO dto = dsService.getDataSetByGuid(guid);
			map.put("dicds", dto);
			// The null check covers only the next put, so "dicdsRange" is absent when no DTO comes
			// back, while the two null puts after it always run in this branch.
			if ( dto != null )
			map.put("dicdsRange",dsService.getRangesByDsGuid(dto.getGuid()));
			map.put("dicde", null);
			map.put("datainfo", null);
		}
		return map;
	}

}
