/*
 * Fills the dataset cache handed to initCache. It loads all datasets, dataset views and dataset
 * sources through two DAO beans and tags each with dstype "0", "2" or "1". It then converts each
 * entry into a read-only DataSetQueryCacheDTO stored under its guid, and finally calls
 * DicUtil.getProvinceMap. An AppException from loading is logged, and whatever was cached before
 * it stays.
 */
package gov.calridor.fasp2.dic.dataset.init;

import com.zenmelin.framework.cache.service.ICacheInit;
import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataset.dao.DataSetDaoSupport;
import gov.calridor.fasp2.dic.dataset.dao.DataSetSourceDaoSupport;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetQueryCacheDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetSourceDTO;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.dto.readonly.SetReadOnly;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**缓存服务器初始化*/
public class DataSetCacheInit extends Fasp2DaoSupport implements ICacheInit{

	private static Logger logger = Logger.getLogger(DataSetCacheInit.class);

	/**
	 * Holds the cache passed to initCache; setDataSetCache relies on it being set first.
	 */
	ICacheService dataSetCache = null;

	private DicUtil dicUtil = new DicUtil();

	@Override
	public void initCache(ICacheService dataSetCache) {
		this.dataSetCache = dataSetCache;
		try {
			setDataSetCache();

		} catch (AppException e) {
			logger.error("业务要素缓存加载出错，", e);
		}
	}
	//初始化缓存中的数据元素
	private void setDataSetCache() throws AppException{

		//加载全部数据集服务
		DataSetDaoSupport dao = (DataSetDaoSupport)ServiceFactory.getBean("fasp2.dic.dataset.dao.datasetdaosupport");
		List dataSets = dao.getAllDataSet();

		if(dataSets !=null && !dataSets.isEmpty() && dataSets.size() > 0){
			for(int i=0; i < dataSets.size(); i++){
				DataSetDTO ds = (DataSetDTO)dataSets.get(i);
				// Dstype marks the kind of entry: "0" for datasets, "2" for views, "1" for
				// sources.
				ds.setDstype("0");
			}
		}
 		List dataview = dao.getAllDataSetView();
 		if(dataview != null && (dataview.size()>0) && !dataview.isEmpty()){
			for(int i=0; i < dataview.size(); i++){
				DataSetDTO ds = (DataSetDTO)dataview.get(i);
				ds.setDstype("2");
			}
 		}
 		// Views are appended after datasets and sources after views, so datasets take the first
 		// cache slots under the cap below.
 		dataSets.addAll(dataview);

 		DataSetSourceDaoSupport dssDao = (DataSetSourceDaoSupport)ServiceFactory.getBean("fasp2.dic.dataset.dao.datasetsourcedaosupport");
		List dssource =  dssDao.getAllDataSetSource();
		if(dssource!= null && (dssource.size()>0) && !dssource.isEmpty()){
			for(int i=0; i < dssource.size(); i++){
				DataSetSourceDTO ds = (DataSetSourceDTO)dssource.get(i);
				ds.setDstype("1");
			}
		}
 		// The loop below casts every entry, sources included, to DataSetDTO; an entry that is not
 		// one throws ClassCastException, which the AppException catch in initCache does not
 		// handle.
 		dataSets.addAll(dssource);

		if(dataSets != null){
			int i=0;
			for(Iterator iter = dataSets.iterator();iter.hasNext();){
				DataSetDTO dto = (DataSetDTO)iter.next();

				String guid = dto.getGuid();
				DataSetQueryCacheDTO ds = new DataSetQueryCacheDTO();
				// Copies the DTO into a fresh DataSetQueryCacheDTO, and only that copy is marked
				// read-only and cached.
				DicUtil.setDSDTO2DataSetQueryCacheDTO(ds, dto);
				SetReadOnly.setReadOnly(true, ds);
				dataSetCache.put(guid, ds);
				i=i+1;
				// Caps the cache at 1000 entries; with 900 datasets and 200 views, the loop stops
				// after 100 views and no sources are cached.
				if(i==1000){break;}
			}
		}

		// The return value is not kept; only the call itself happens at the end of loading.
		DicUtil.getProvinceMap();

	}

}
