/*
 * Serves a dictionary table to the integration layer: the guid is used as a table code for the
 * query service, and the returned DicTableDTO is itself the detail map.
 */
package gov.calridor.fasp2.dic.table.service;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.table.appexception.DicTableAppException;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.xch.core.resource.IResourceFaspManager;

import java.util.Map;

/**
 * 
 *	数据字典面向整合服务的远程服务资源管理器
 *
 */
public class DicTableResourceManager implements IResourceFaspManager {
	/**
	 * Looked up from ServiceFactory when the manager is constructed, so that bean must exist by
	 * then.
	 */
	IDicTableQueryService tableQueryService=(IDicTableQueryService)ServiceFactory.getBean("fasp2.dictable.queryService");
	
	/**
	 * {@inheritDoc}
	 */
	public Map<String, Object> getResourceDetail(String guid) throws AppException {
		if(DicUtil.checkIsNull(guid)){
			throw new DicTableAppException();
		}
		DicTableDTO tableDTO=tableQueryService.getDicTable(guid);
		return tableDTO;
	}
}
