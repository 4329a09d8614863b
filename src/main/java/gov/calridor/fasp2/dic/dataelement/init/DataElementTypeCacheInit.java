/*
 * Loads every data element category row from FASP_T_DICDETYPE into the cache passed to initCache.
 * There is no status filter, and rows are ordered by guid. Each row becomes a read-only
 * DataElementTypeDTO keyed by its guid. A query failure is only printed as a stack trace and is
 * not logged.
 */
package gov.calridor.fasp2.dic.dataelement.init;

import com.zenmelin.framework.cache.service.ICacheInit;
import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataelement.dto.DataElementTypeDTO;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.dto.readonly.SetReadOnly;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class DataElementTypeCacheInit extends Fasp2DaoSupport implements
		ICacheInit {
	private static Logger logger = Logger.getLogger(DataElementTypeCacheInit.class);

	ICacheService dataElementTypeCache = null;

	@Override
	public void initCache(ICacheService cacheService) {
		this.dataElementTypeCache = cacheService;
		try {
			this.setDataElementTypeCache();
		} catch (AppException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 初始化数据元分类信息
	 * 
	 * @throws AppException
	 */
	private void setDataElementTypeCache() throws AppException {
		// The always-true 1=1 condition lets the order by clause travel inside the where text
		// passed to query.
		List<Map> dataElementTypeList = this.query(null, " 1=1 order by guid ", "FASP_T_DICDETYPE",
				null, null, DataElementTypeDTO.class);
		if (dataElementTypeList != null && dataElementTypeList.size() != 0) {
			DataElementTypeDTO dto = null;
			for (Iterator<Map> iter = dataElementTypeList.iterator(); iter.hasNext();) {
				dto = (DataElementTypeDTO) iter.next();
				/** 设置为只读 **/
				SetReadOnly.setReadOnly(true, dto);
				this.dataElementTypeCache.put(dto.getGuid(), dto);
			}
		}
	}
}
