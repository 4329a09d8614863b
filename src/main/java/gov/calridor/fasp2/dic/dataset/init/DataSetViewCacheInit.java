/*
 * Fills the data set view cache when the cache service calls initCache. Each view whose status is
 * not '3' gets its logic rows attached in sequence order and is merged with its parent data set.
 * The result is cached under its guid only if the parent is working or stopped and the CRC check
 * passes. An AppException from loading is logged, not rethrown.
 */
package gov.calridor.fasp2.dic.dataset.init;

import com.zenmelin.framework.cache.service.ICacheInit;
import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetViewDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetViewLogicDTO;
import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**数据集视图缓存服务器初始化*/
public class DataSetViewCacheInit extends Fasp2DaoSupport implements ICacheInit{

	private static Logger logger = Logger.getLogger(DataSetViewCacheInit.class);

	ICacheService dataSetViewCache = null;

	private DicUtil dicUtil = new DicUtil();

	@Override
	public void initCache(ICacheService dataSetViewCache) {
		// The field must be set before loading, because setDataSetViewCache writes into it.
		this.dataSetViewCache = dataSetViewCache;
		try {
			setDataSetViewCache();
		}  catch (AppException e) {
			logger.error("业务要素缓存加载出错，", e);
		}
	}
	//初始化缓存中的数据元素
	private void setDataSetViewCache() throws AppException{
		List views = query(null, "status != '3'", "FASP_T_DICDSVIEW", null, null, DataSetViewDTO.class);

		Iterator<DataSetViewDTO> it = views.iterator();
		while(it.hasNext()){
			DataSetViewDTO view = it.next();
			String guid = view.getGuid();

			List logics = query(null, "dsvguid = ? order by sequence", "FASP_T_DICDSVIEWLOGIC", new Object[]{guid}, null, null, DataSetViewLogicDTO.class);
			// With no logic rows, setLogics is skipped and the view keeps its existing value.
			if(!logics.isEmpty()){
				view.setLogics(logics);
			}
			String dsGuid = view.getDsguid();
			List dss = query(null, "guid = ?", "FASP_T_DICDS", new Object[]{dsGuid}, null, null, DataSetDTO.class);
			if(!dss.isEmpty()){
				// Only the first data set matching the guid is used.
				DataSetDTO ds = (DataSetDTO)dss.get(0);
				if(ds != null && (ds.getStatus() == DicEnum.DIC_WORK || ds.getStatus() == DicEnum.DIC_STOP)){
					DataSetViewDTO newView = (DataSetViewDTO)view.clone();
					// The data set is merged first, so the view's own values win on any key both
					// share.
					newView.putAll(ds);
					newView.putAll(view);
					// Views that fail the CRC check are left out of the cache without logging.
					if(DicUtil.validateCRC(newView))
						dataSetViewCache.put(newView.getGuid(), newView);
				}
			}
		}
	}
}
