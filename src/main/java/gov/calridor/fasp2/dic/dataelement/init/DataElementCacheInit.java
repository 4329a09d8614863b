/*
 * Loads data element rows into the cache that the framework passes to initCache. The cache service
 * is kept in a field. Rows of FASP_T_DICDE whose status is not 3 are then read as DataElementDTOs.
 * Each row passing DicUtil.validateCRC is made read-only and put under its guid, while a failing
 * row is logged and skipped. An AppException is printed and logged rather than rethrown, so any
 * entries put before it stay in the cache.
 */
package gov.calridor.fasp2.dic.dataelement.init;

import com.zenmelin.framework.cache.service.ICacheInit;
import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.dto.readonly.SetReadOnly;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 数据元信息数据初始化缓存服务类
 */
public class DataElementCacheInit extends Fasp2DaoSupport implements ICacheInit {
	private static Logger logger = Logger.getLogger(DataElementCacheInit.class);

	ICacheService dataElementCache = null;

	private DicUtil dicUtil = new DicUtil();

	@Override
	public void initCache(ICacheService cacheService) {
		// This must be assigned before setDataElementCache runs, because that method writes into
		// this field.
		this.dataElementCache = cacheService;
		try {
			this.setDataElementCache();
		} catch (AppException e) {
			e.printStackTrace();

			logger.error("数据库读取数据元信息数据出错", e);
		}

	}

	/**
	 * 数据元信息数据初始化
	 * 
	 * @throws AppException
	 */
	private void setDataElementCache() throws AppException {
		String whereSql = " status <> 3 ";
		List<Map> dataElementList = this.query(null, whereSql, "FASP_T_DICDE", null, null,
				DataElementDTO.class);
		// A null or empty result adds nothing and raises no error.
		if (dataElementList != null && dataElementList.size() != 0) {
			DataElementDTO dto = null;
			for (Iterator iterator = dataElementList.iterator(); iterator.hasNext();) {
				dto = (DataElementDTO) iterator.next();
				if (DicUtil.validateCRC(dto)) {
					/** 设置为只读 **/
					SetReadOnly.setReadOnly(true, dto);
					this.dataElementCache.put(dto.getGuid(), dto);
				} else {
					logger.error(new StringBuilder().append("GUID为").append(dto.getGuid())
							.append("的数据元CRC校验失败！").toString());
				}
			}
		}
	}
}
