/*
 * Thin query facade over the data set service. Each package-private method forwards its arguments
 * unchanged to the IDataSetService bean and returns that service's result. The bean is fetched
 * once, when the component is constructed, under the id fasp2.dic.dataset.service. Data sets can
 * be found by guid or element code, and their ranges by data set guid, element code, level number,
 * a single range guid or code, or a where clause. No caching, validation or conversion happens
 * here, so nulls and exceptions reach callers as the service produces them.
 */
package gov.calridor.fasp2.fw.componentservice;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;

import java.util.List;

/**
 * 数据集查询组件类
 */
public class DSQueryComponentService extends AbstractComponentService{
	//获取数据集服务类
	IDataSetService dsService = (IDataSetService)ServiceFactory.getBean("fasp2.dic.dataset.service");
    DataSetDTO getDataSetByGuid(String guid) throws DataSetAppException,
			AppException{
    	return dsService.getDataSetByGuid(guid);
    }
    
    DataSetDTO getDataSetByElementCode(String dsElementcode) throws DataSetAppException,
	AppException{
    	return dsService.getDataSetByElementCode(dsElementcode);
    }

	List<DicRangeDTO> getRangesByDsGuid(String dsGuid) throws DataSetAppException,
			AppException{
		return dsService.getRangesByDsGuid(dsGuid);
	}
    
	List<DicRangeDTO> getRangesByElementcode(String elementcode) throws DataSetAppException,
	AppException{
		return dsService.getRangesByElementcode(elementcode);
	}

	/**
	 * The where clause text reaches the service exactly as given; nothing here quotes or checks
	 * it.
	 */
	List<DicRangeDTO> getRangesByWhereSql(String elementcode, String wheresql) throws DataSetAppException,
	AppException{
		return dsService.getRangesByWhereSql(elementcode,wheresql);
	}
	
	DicRangeDTO getRangeByGuid(String dsGuid, String dsRangeGuid) throws DataSetAppException,
	AppException{
		return dsService.getRangeByGuid(dsGuid,dsRangeGuid);
	}
	
	DicRangeDTO getRangeByElementcode(String elementcode,
			String dsRangeCode) throws DataSetAppException, AppException{
		return dsService.getRangeByElementcode(elementcode,dsRangeCode);
	}
    
	List<DicRangeDTO> getRangesByLevelno(String elementcode, int levelno) throws DataSetAppException,
	AppException{
		return dsService.getRangesByLevelno(elementcode,levelno);
	}

	List<DataSetDTO> getPublicDataSets() throws DataSetAppException,
	AppException{
		return dsService.getPublicDataSets();
	}

	List<DataSetDTO> getDataSetsByWhereSql(String wheresql) throws AppException{
		return dsService.getDataSetsByWhereSql(wheresql);
	}

}
