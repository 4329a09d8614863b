/*
 * Fills the cache given to initCache with data element code-range rows. The service is stored
 * first. Rows of FASP_T_DICDERANGE with status other than 3 are read as DataElementRangeDTOs.
 * Unlike the data element loader, no CRC check is made: every row is made read-only and put under
 * its guid. An AppException is printed and logged instead of being thrown.
 */
package gov.calridor.fasp2.dic.dataelement.init;

import com.zenmelin.framework.cache.service.ICacheInit;
import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataelement.dto.DataElementRangeDTO;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.dto.readonly.SetReadOnly;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 数据元相关码值数据初始化缓存服务类
 */
public class DataElementRangeCacheInit extends Fasp2DaoSupport implements
		ICacheInit {
	private static Logger logger = Logger.getLogger(DataElementRangeCacheInit.class);

	ICacheService dataElementRangeCache = null;

	@Override
	public void initCache(ICacheService cacheService) {
		// This is set before the load, since setDataElementTypeCache puts into this field.
		this.dataElementRangeCache = cacheService;
		try {
			this.setDataElementTypeCache();
		} catch (AppException e) {
			e.printStackTrace();

			logger.error("数据库读取数据元值域信息数据出错", e);
		}

	}

	/**
	 * 数据元相关码值的数据初始化
	 * 
	 * @throws AppException
	 */
	private void setDataElementTypeCache() throws AppException {
		String whereSql = " status <> 3 ";
		List<Map> dataElementRangeList = this.query(null, whereSql,
				"FASP_T_DICDERANGE", null, null, DataElementRangeDTO.class);
		// A null or empty query result leaves the cache unchanged.
		if (dataElementRangeList != null && dataElementRangeList.size() != 0) {
			DataElementRangeDTO dto = null;
			for (Iterator iter = dataElementRangeList.iterator(); iter.hasNext();) {
				dto = (DataElementRangeDTO) iter.next();
				/** 设置为只读 **/
				SetReadOnly.setReadOnly(true, dto);
				this.dataElementRangeCache.put(dto.getGuid(), dto);
			}
		}
	}
}
